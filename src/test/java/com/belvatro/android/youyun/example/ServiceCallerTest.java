/*
 * Calls the bound IYouYunService binder directly, registering its own callback under the name
 * "caller" instead of going through YouYunServiceManager. The callback starts the requested screen
 * itself, passing the caller's pid, and records each start and each test result as a string.
 * testActivity blocks until its screen closes, so it runs on a separate thread while the test
 * thread drives the screen. Fields are set for each test instance, so each test gets its own
 * gateway and host.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.belvatro.android.youyun.api.IYouYunService;
import com.belvatro.android.youyun.api.IYouYunServiceCallback;
import com.belvatro.android.youyun.service.activity.TestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Gateway;

/** IYouYunService.test and testActivity, as a caller with its own callback makes them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallerTest {

	private final Gateway gateway = Gateway.start(0, System.out);
	private final GameHost host = new GameHost(gateway);
	/**
	 * Copy-on-write because the callback and the calling thread append while the test thread
	 * reads.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void testEchoesAndTestActivityReturnsWhenTheScreenCloses() throws Exception {
		IYouYunService service = IYouYunService.Stub.asInterface(host.binder);
		service.registerCallback("caller", new IYouYunServiceCallback.Stub() {
			public void startActivity(String pkg, String cls, int pid, int requestCode, Bundle extras) {
				results.add("start " + requestCode);
				host.game.startActivity(new Intent().setClassName(pkg, cls).putExtras(extras).putExtra("callingPid", pid));
			}

			public void uiWillShow(int handle) {
			}

			public void testResult(boolean ok, String message) {
				results.add("result " + ok);
			}
		});
		assertTrue(service.test("caller", "ping").startsWith("ping:"));
		// The testResult entry is already there when test returns.
		assertEquals(List.of("result true"), results);

		Thread call = new Thread(() -> {
			try {
				service.testActivity("caller", "hello");
			} catch (Exception e) {
				results.add(e.toString());
			}
		});
		call.start();
		TestActivity screen = host.screen(TestActivity.class);
		assertEquals("hello", screen.getIntent().getStringExtra("info"));
		screen.finish();
		// Finishing the screen lets testActivity return; the end of the thread is the signal.
		host.await("testActivity to return", () -> !call.isAlive());
		// The order shows the screen start with request code 4, then a second successful result
		// from testActivity.
		assertEquals(List.of("result true", "start 4", "result true"), results);
	}

	@Test
	public void callsWithBadParametersOrNoCallbackAreAnswered() throws Exception {
		IYouYunService service = IYouYunService.Stub.asInterface(host.binder);
		// initialize with a body that is not JSON is answered with an error code inside a JSON
		// string rather than an exception.
		assertEquals("{\"resultCode\":-10862503}", service.initialize("caller", "not json"));
		// no callback registered, so no screen can start: the call returns with no result
		Thread call = new Thread(() -> {
			try {
				results.add(String.valueOf(service.testActivity("caller", "hello")));
			} catch (Exception e) {
				results.add(e.toString());
			}
		});
		call.start();
		host.await("testActivity to return", () -> !call.isAlive());
		// String.valueOf turns the null return into "null", and no callback entry appears.
		assertEquals(List.of("null"), results);
	}
}
