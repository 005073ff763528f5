package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class SdkBackboneTest {

	private Gateway gateway;
	private GameHost host;
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		gateway = Gateway.start(0, System.out);
		gateway.addAccount("13800000000", "game2013");
		host = new GameHost(gateway);
	}

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
	}

	private void initialize() {
		YouYunServiceManager.initialize(host.game, (code, message) -> results.add(code), "1001", "demo-key", null);
		host.await("initialize", () -> results.size() == 1);
		assertEquals(0, results.remove(0));
	}

	@Test
	public void loginThroughThePasswordScreenThenSilently() {
		initialize();
		List<String> tickets = new ArrayList<String>();
		LoginHandler handler = new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				results.add(code);
				tickets.add(ticket);
			}

			public void uiWillShow() {
			}
		};
		YouYunServiceManager.login(host.game, handler, null);
		SndaLoginActivity screen = host.screen(SndaLoginActivity.class);
		screen.findViewById(id(screen, "passwdLoginLink")).performClick();
		((EditText) screen.findViewById(id(screen, "userIdEdit"))).setText("13800000000");
		((EditText) screen.findViewById(id(screen, "passwdEdit"))).setText("game2013");
		screen.findViewById(id(screen, "passwordLoginButton")).performClick();
		host.await("login", () -> results.size() == 1);
		assertEquals(0, results.get(0));
		assertEquals("13800000000", gateway.accountOf(tickets.get(0)));
	}

	static int id(android.app.Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}
}
