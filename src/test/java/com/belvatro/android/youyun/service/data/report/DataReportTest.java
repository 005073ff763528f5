/*
 * Runs the SDK against a local Gateway through a full cycle: initialize, open the login, and
 * cancel it with Back, which must raise counter key15 in the database. Running ReportTimerTask
 * then posts the counters to the gateway, and the counter drops back to zero. Each step waits on
 * the previous one through the done flags that the callbacks set, because the calls finish
 * asynchronously.
 */
package com.belvatro.android.youyun.service.data.report;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.example.GameHost;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Gateway;

/** Screens count events; the report timer's send reaches the report URL and the counters are then cleared. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

	/**
	 * Every test gets its own gateway. tearDown closes the service manager before stopping it, so
	 * the SDK is shut down before its server goes away.
	 */
	private final Gateway gateway = Gateway.start(0, System.out);
	private final GameHost host = new GameHost(gateway);

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
	}

	@Test
	public void theTimersSendReachesTheReportUrlThenTheCountersAreCleared() {
		// done[0] is set by the initialize callback and done[1] by the login callback. A lambda
		// cannot assign a local variable, so an array is used.
		boolean[] done = new boolean[2];
		YouYunServiceManager.initialize(host.game, (code, message) -> done[0] = true, "1001", "demo-key", null);
		host.await("initialize", () -> done[0]);
		YouYunServiceManager.login(host.game, new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				done[1] = true;
			}

			public void uiWillShow() {
			}
		}, null);
		SndaLoginActivity screen = host.screen(SndaLoginActivity.class);
		// Back ends the login without a user, yet the handler's callback still runs and sets
		// done[1].
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.await("login cancelled", () -> done[1]);

		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		// Report counters are stored under the app's package name.
		String key = host.app.getPackageName();
		// The count may be written after the screen reacts, so it is polled rather than read once.
		host.await("the screen's count", () -> ((Integer) adapter.queryDataReport(key).get("key15")) > 0);

		// The task is run directly rather than waiting for its timer to fire.
		new ReportTimerTask(YouYunDataReportHelper.getInstance()).run();
		host.await("the report", () -> !gateway.reports().isEmpty());
		Map<String, String> report = gateway.reports().get(0);
		assertEquals("1001", report.get("appId"));
		assertEquals("C001", report.get("channelId"));
		// The report drops the database's key prefix, so counter key15 arrives as field "15".
		assertEquals(true, Integer.parseInt(report.get("15")) > 0);
		host.await("the counters cleared", () -> ((Integer) adapter.queryDataReport(key).get("key15")) == 0);
	}
}
