/*
 * Plays the game's part in the login tests: it owns the Gateway and a GameHost, calls initialize
 * and login as a game would, and collects every code and ticket handed to its callbacks. Codes
 * from initialize and from logins share one list, so initialize takes its own code out before any
 * login can answer, and result then expects exactly one answer at a time.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.model.InitializeExtendInfo;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.activity.authen.operation.BaseOperation;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.ArrayList;
import java.util.List;

import standin.Gateway;

/**
 * The game's side of the login tests: the stand-in with a known account, the host, initialize and
 * login as a game calls them, and what reached its LoginHandler. The SDK keeps its database, the last
 * user and the screens' context stack across tests in one JVM: they are cleared before and after.
 */
class LoginSession {

	static final String ACCOUNT = "13800000000";
	static final String PASSWORD = "game2013";

	/**
	 * Each session runs its own Gateway, stopped in close.
	 */
	final Gateway gateway = Gateway.start(0, System.out);
	final GameHost host;
	/**
	 * Codes from initialize and from every LoginHandler, in arrival order; tickets holds the login
	 * answers' tickets in the same order.
	 */
	final List<Integer> codes = new ArrayList<Integer>();
	final List<String> tickets = new ArrayList<String>();
	private SndaLoginActivity screen;
	/**
	 * started counts logins begun and answered those taken out by result; close waits until each
	 * started login is either answered or still queued in codes.
	 */
	private int started;
	private int answered;

	/** launchAccount: the game is launched with a sign-in ticket (st) for this account, or null. */
	LoginSession(String launchAccount) {
		gateway.addAccount(ACCOUNT, PASSWORD);
		// Without a launch account the game starts with a plain ACTION_MAIN intent, so there is no
		// ticket to log in with.
		host = new GameHost(gateway, launchAccount == null ? new Intent(Intent.ACTION_MAIN)
				: GameHost.launchedWithTicket(gateway, launchAccount));
		// Also cleared before the first call, as an earlier test in the same JVM may have left
		// state behind.
		forget();
	}

	/** Initializes as the game does, with a close button; guests allows platform accounts and tourists. */
	void initialize(boolean guests) {
		int guest = guests ? 1 : 0;
		YouYunServiceManager.initialize(host.game, (code, message) -> codes.add(code), "1001", "demo-key",
				new InitializeExtendInfo("0", "2", 1, 0, guest, guest));
		// initialize answers through its callback, so the wait ends when its code is the only one
		// listed; it is then removed, leaving the list empty for login answers.
		host.await("initialize", () -> codes.size() == 1);
		assertEquals(0, (int) codes.remove(0));
	}

	/** Starts a login and brings up the screen it shows. */
	SndaLoginActivity login() {
		startLogin();
		// The screen is kept so close can finish it.
		return screen = host.screen(SndaLoginActivity.class);
	}

	void startLogin() {
		// Counted before the call so close knows an answer is due.
		started++;
		YouYunServiceManager.login(host.game, new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				codes.add(code);
				tickets.add(ticket);
			}

			public void uiWillShow() {
			}
		}, null);
	}

	/** Waits for the LoginHandler: its code, and the account the stand-in knows the ticket as. */
	String result(int expectedCode) {
		host.await("the LoginHandler", () -> codes.size() == 1);
		answered++;
		// Codes are checked in the order the answers came in.
		assertEquals(expectedCode, (int) codes.remove(0));
		// Maps the ticket back to the account the Gateway issued it for; the cancel tests get null
		// here.
		return gateway.accountOf(tickets.remove(0));
	}

	/** A screen left open (a failed test) is closed and its login's answer awaited, so it does not reach the next test. */
	void close() {
		if (screen != null && !screen.isDestroyed()) {
			// The wait below needs this screen's login to answer, which finishing the screen
			// brings about.
			screen.finish();
		}
		// Each started login must have either been answered through result or left its code in
		// codes.
		host.await("the logins started", () -> started == codes.size() + answered);
		YouYunServiceManager.close();
		gateway.stop();
		forget();
	}

	/** No tickets, no last user (the login screen opens on the phone page), no screens' contexts. */
	private void forget() {
		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		adapter.open(true);
		// Both ticket slots are deleted; the true slot holds the tourist's ticket, as PayPageTest
		// reads it.
		adapter.deleteTicket(host.app.getPackageName(), false);
		adapter.deleteTicket(host.app.getPackageName(), true);
		YouYunAuthenManager.setLastUserId(host.app.getPackageName(), "", "", adapter);
		// Pops until the stack is empty; the body is empty because popOperationContext does the
		// work.
		while (BaseOperation.getOperationContextManager().popOperationContext() != null) {
		}
	}
}
