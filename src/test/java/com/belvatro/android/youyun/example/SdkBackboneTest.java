/*
 * Checks the SDK's main calls through YouYunServiceManager: initialize, password and silent login,
 * getTicket, loginArea, accountQuery, logout, quit and close, plus how the HTTP helper handles
 * refused requests. setUp clears the game's stored tickets and login history, so each test begins
 * logged out with no remembered account. It then initializes and consumes the result code.
 * Callbacks append to the shared results list and tests wait on its size, so each index has a
 * fixed meaning. login goes through the password screen, checks the code and clears the list for
 * the next call.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.util.YouYunHttpHelper;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Gateway;

/** The SDK's backbone jobs, from YouYunServiceManager through the bound service and its screens to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkBackboneTest {

	private Gateway gateway;
	private GameHost host;
	/**
	 * Filled on callback threads and read in host.await conditions; cleared or trimmed between
	 * steps so that indexes start at zero.
	 */
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		gateway = Gateway.start(0, System.out);
		gateway.addAccount("13800000000", "game2013");
		host = new GameHost(gateway);
		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		// Both ticket kinds, false and true, are deleted so that no stored ticket can log in
		// silently.
		adapter.deleteTicket(host.app.getPackageName(), false);
		adapter.deleteTicket(host.app.getPackageName(), true);
		adapter.deleteLoginHistory(host.app.getPackageName());
		YouYunServiceManager.initialize(host.game, (code, message) -> results.add(code), "1001", "demo-key", null);
		host.await("initialize", () -> results.size() == 1);
		// Removing the init code leaves the list empty, so later steps count from index 0.
		assertEquals(0, results.remove(0));
	}

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
	}

	/**
	 * A new handler for each call; both methods append to results, which is how tests count
	 * progress.
	 */
	private LoginHandler loginHandler() {
		return new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				results.add(code);
				results.add(ticket);
			}

			public void uiWillShow() {
				results.add("uiWillShow");
			}
		};
	}

	private SndaLoginActivity passwordScreen() {
		YouYunServiceManager.login(host.game, loginHandler(), null);
		SndaLoginActivity screen = host.screen(SndaLoginActivity.class);
		// The phone screen comes first unless an account was used before (the SDK remembers it)
		if (LoginPlayer.view(screen, "passwdLoginLink") != null) {
			LoginPlayer.view(screen, "passwdLoginLink").performClick();
		}
		return screen;
	}

	private void typeAndLogin(SndaLoginActivity screen, String account, String password) {
		((EditText) LoginPlayer.view(screen, "userIdEdit")).setText(account);
		((EditText) LoginPlayer.view(screen, "passwdEdit")).setText(password);
		LoginPlayer.view(screen, "passwordLoginButton").performClick();
	}

	private String login() {
		typeAndLogin(passwordScreen(), "13800000000", "game2013");
		// Size 3 means "uiWillShow" at 0, the code at 1 and the ticket at 2.
		host.await("login", () -> results.size() == 3);
		assertEquals(0, results.get(1));
		String ticket = (String) results.get(2);
		results.clear();
		return ticket;
	}

	@Test
	public void initializeBindsTheServiceAndHandsItTheSettings() {
		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		// Channel and promoter ids are read back from the SDK's database for this package.
		assertEquals("C001", YouYunConfigHelper.getChannelId(host.app.getPackageName(), adapter));
		assertEquals("P001", YouYunConfigHelper.getPromoterId(host.app.getPackageName(), adapter));
	}

	@Test
	public void loginThroughThePasswordScreenThenSilentlyByTheStoredTicket() {
		String ticket = login();
		assertEquals("13800000000", gateway.accountOf(ticket));
		assertTrue(YouYunServiceManager.isLogin());

		YouYunServiceManager.login(host.game, loginHandler(), null);
		// A stored ticket now exists, so login answers with only the code and the ticket, without
		// "uiWillShow", hence size 2.
		host.await("silent login", () -> results.size() == 2);
		assertEquals(0, results.get(0));
		assertEquals("13800000000", gateway.accountOf((String) results.get(1)));
		// No activity start is pending, so the second login opened no screen.
		assertNull("no screen the second time", org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void getTicketGivesAValidTicket() {
		login();
		YouYunServiceManager.getTicket(host.game, (code, message, ticket) -> {
			results.add(code);
			results.add(gateway.accountOf(ticket));
		}, null, null);
		host.await("getTicket", () -> results.size() == 2);
		assertEquals(List.of(0, "13800000000"), results);
	}

	/** A refused request gives its connection back to the few the SDK shares, so later requests still go out. */
	@Test
	public void refusedRequestsGiveTheirConnectionsBack() {
		for (int i = 0; i < 3; i++) {
			// Each round sends a GET and a POST to an unknown path, and both come back null.
			assertNull(YouYunHttpHelper.get(gateway.url() + "youyun/unknown", (Map) null));
			assertNull(YouYunHttpHelper.post(gateway.url() + "youyun/unknown", (Map) null));
		}
		// The request made after six refusals still gets an answer.
		assertNotNull(YouYunHttpHelper.get(gateway.url() + "youyun/getVersion", Map.of("currentVersion", "1.0.0")));
	}

	@Test
	public void loginAreaIsAnswered() {
		login();
		YouYunServiceManager.loginArea(host.game, (code, message) -> results.add(code), "7");
		host.await("loginArea", () -> results.size() == 1);
		assertEquals(0, results.get(0));
	}

	@Test
	public void accountQueryGivesTheBalanceOnTheStandIn() {
		gateway.setBalance("13800000000", 1500);
		login();
		YouYunServiceManager.accountQuery(host.game, (code, message, balance) -> results.add(balance), "1");
		host.await("accountQuery", () -> results.size() == 1);
		assertEquals(1500, results.get(0));
	}

	@Test
	public void logoutEndsTheTicketQuitEndsTheLoginAndCloseTheSdk() {
		String ticket = login();
		YouYunServiceManager.logout(host.game, (code, message) -> results.add(code));
		host.await("logout", () -> results.size() == 1);
		assertEquals(0, results.get(0));
		// The gateway drops the ticket asynchronously, so its account lookup is polled until it is
		// null.
		host.await("the stand-in to see the logout", () -> gateway.accountOf(ticket) == null);

		YouYunServiceManager.quit(host.game, (code, message) -> results.add(code));
		host.await("quit", () -> results.size() == 2);
		assertEquals(0, results.get(1));
		assertFalse(YouYunServiceManager.isLogin());
		assertEquals("1.3.1", YouYunServiceManager.getSdkVersion());

		YouYunServiceManager.close();
		// After close the SDK is not initialized, and getTicket still answers through its
		// callback, with that error code at index 2.
		YouYunServiceManager.getTicket(host.game, (code, message, t) -> results.add(code), null, null);
		host.await("getTicket", () -> results.size() == 3);
		assertEquals(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), results.get(2));
	}

	@Test
	public void getTicketBeforeLoginIsRefused() {
		// quit with no callback makes sure no login is current, so getTicket must refuse.
		YouYunServiceManager.quit(host.game, null);
		YouYunServiceManager.getTicket(host.game, (code, message, ticket) -> results.add(code), null, null);
		host.await("getTicket", () -> results.size() == 1);
		assertEquals(YouYunResultEnum.NOT_LOGIN.getCode(), results.get(0));
	}

	@Test
	public void anEmptyOrWrongPasswordShowsItsHintAndTheBackKeyCancels() {
		SndaLoginActivity screen = passwordScreen();
		typeAndLogin(screen, "13800000000", "");
		// No await is needed here, unlike the wrong-password hint below, which comes from the
		// gateway's answer.
		assertEquals("请输入密码", LoginPlayer.hint(screen));

		typeAndLogin(screen, "13800000000", "wrong2013");
		host.await("the stand-in's answer", () -> LoginPlayer.hint(screen).equals("账号或密码错误"));

		// Back on the login screen ends the login call with LOGIN_CANCELED at index 1, after
		// "uiWillShow" at index 0.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.await("the login result", () -> results.size() == 3);
		assertEquals(YouYunResultEnum.LOGIN_CANCELED.getCode(), results.get(1));
	}
}
