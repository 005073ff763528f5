/*
 * Walks each path from YouYunServiceManager.login to the game's LoginHandler through the real
 * login screens, with the Gateway answering every request. Each test starts from the cleared state
 * of a new LoginSession, taps and types through LoginPlayer, and uses submit, which is given the
 * host, for steps whose answer the next line needs. Each ends by reading the handler's code and
 * the account its ticket belongs to. Helpers read the tourist upgrade dialog and the rows of the
 * region list.
 */
package com.belvatro.android.youyun.example;

import static com.belvatro.android.youyun.example.LoginPlayer.hint;
import static com.belvatro.android.youyun.example.LoginPlayer.label;
import static com.belvatro.android.youyun.example.LoginPlayer.string;
import static com.belvatro.android.youyun.example.LoginPlayer.submit;
import static com.belvatro.android.youyun.example.LoginPlayer.tap;
import static com.belvatro.android.youyun.example.LoginPlayer.type;
import static com.belvatro.android.youyun.example.LoginPlayer.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.activity.authen.operation.Region;
import com.belvatro.android.youyun.service.activity.authen.operation.SelectRegionCodeOperation;
import com.belvatro.android.youyun.service.activity.customized.AlphabetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Each way into the game through the login screens (JOBS.md D1-D7, B2), from YouYunServiceManager.login to the LoginHandler. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Each test's session; the launch-ticket test swaps it for one started with a ticket.
	 */
	private LoginSession session;

	@Before
	public void setUp() {
		session = new LoginSession(null);
	}

	@After
	public void tearDown() {
		session.close();
	}

	/** D1: three wrong passwords, then the stand-in wants the image's code; the player asks for another image. */
	@Test
	public void passwordLoginThroughTheCaptchaAfterFailedTries() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		tap(screen, "passwdLoginLink");
		// Three wrong passwords, each refused with the Gateway's own message.
		for (int i = 0; i < 3; i++) {
			type(screen, "userIdEdit", LoginSession.ACCOUNT);
			type(screen, "passwdEdit", "wrong" + i);
			submit(session.host, screen, "passwordLoginButton");
			assertEquals("账号或密码错误", hint(screen));
		}
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		type(screen, "passwdEdit", LoginSession.PASSWORD);
		// The right password now gets the image-code page rather than a login, because the tries
		// before it failed.
		submit(session.host, screen, "passwordLoginButton");
		ImageView image = (ImageView) view(screen, "checkCodeImage");
		session.host.await("the image", () -> image.getDrawable() != null);
		Object first = image.getDrawable();
		// Asking again replaces the image; the old drawable is compared by identity to see the
		// change.
		tap(screen, "refetchButton");
		session.host.await("another image", () -> image.getDrawable() != first);
		// lastCaptchaCode is the code behind the image shown now, the second one.
		type(screen, "checkCodeEdit", session.gateway.lastCaptchaCode());
		tap(screen, "checkCodeLoginButton");
		// result waits for the handler and turns its ticket back into the account the Gateway
		// issued it for.
		assertEquals(LoginSession.ACCOUNT, session.result(0));
		// the screens' results go to this app alone, and the password stays out of the log
		assertTrue(shadowOf(session.host.app).getBroadcastIntents().stream().filter(sent -> sent.hasExtra("result"))
				.allMatch(sent -> session.host.app.getPackageName().equals(sent.getPackage())));
		assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(LoginSession.PASSWORD)));
	}

	/** D2: phone and SMS code; the code comes in an SMS that the screen reads from the phone's inbox. No tourists here. */
	@Test
	public void smsLoginWithTheCodeReadFromTheIncomingSms() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		// With tourists not allowed at initialize, the tourist button is gone.
		assertEquals(View.GONE, view(screen, "touristLoginButton").getVisibility());
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		submit(session.host, screen, "getCheckCodeButton");
		// The hint confirms the SMS went out before the message is delivered.
		assertEquals(string(screen, "youyun_phone_checkcode_sent"), hint(screen));
		// The Gateway's last SMS text is delivered to the app through SmsInbox; the screen finds
		// the code in it and fills checkCodeEdit by itself.
		SmsInbox.deliver(session.host.app, "1065750000", session.gateway.lastSms());
		session.host.await("the code from the SMS", () -> label(screen, "checkCodeEdit").equals(session.gateway.lastSmsCode()));
		// A tap is enough here, since result does the waiting.
		tap(screen, "mobileLoginButton");
		assertEquals(LoginSession.ACCOUNT, session.result(0));
	}

	/** D3: a new number registers by SMS code, then sets its password. */
	@Test
	public void registerByPhoneThenSetThePassword() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		tap(screen, "registerLink");
		// A number the Gateway holds no account for, so the SMS code registers it.
		type(screen, "userIdEdit", "13912345678");
		submit(session.host, screen, "getCheckCodeButton");
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		submit(session.host, screen, "mobileLoginButton");
		// After the code, the password-setting page opens with the register hint and the number in
		// its label.
		assertEquals(string(screen, "youyun_hint_register1"), hint(screen));
		assertEquals("13912345678", label(screen, "phoneNumberLabel"));
		type(screen, "passwdEdit", "abc12345");
		tap(screen, "setPasswordButton");
		assertEquals("13912345678", session.result(0));
		assertTrue(session.gateway.knows("13912345678", "abc12345"));
	}

	/** D4: a registered number finds its password by SMS code and resets it. */
	@Test
	public void findPasswordThenResetIt() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		tap(screen, "forgetPasswdLink");
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		// The forgotten-password flow asks for the same SMS code as the phone page.
		submit(session.host, screen, "getCheckCodeButton");
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		submit(session.host, screen, "mobileLoginButton");
		// The password page shows the account whose password is reset.
		assertEquals(LoginSession.ACCOUNT, label(screen, "phoneNumberLabel"));
		type(screen, "passwdEdit", "newpass88");
		tap(screen, "setPasswordButton");
		assertEquals(LoginSession.ACCOUNT, session.result(0));
		assertTrue(session.gateway.knows(LoginSession.ACCOUNT, "newpass88"));
	}

	/** D5: a new tourist; the same tourist returning (skips the upgrade); then upgrading and binding a phone. */
	@Test
	public void touristNewThenReturningThenUpgradedWithAPhoneBound() {
		session.initialize(true);
		// The first tourist login after forget creates the tourist, whose account name starts with
		// guest.
		tap(session.login(), "touristLoginButton");
		String tourist = session.result(0);
		assertTrue(tourist.startsWith("guest"));

		// A returning tourist is offered the upgrade first; the positive button skips it and logs
		// in as the same tourist.
		AlertDialog dialog = upgradeDialog(session.login());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(tourist, session.result(0));

		SndaLoginActivity screen = session.login();
		// The negative button goes to the upgrade instead.
		upgradeDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		session.host.await("the upgrade screen", () -> view(screen, "confirmButton") != null);
		type(screen, "userIdEdit", "gamer01");
		type(screen, "passwdEdit", "abc12345");
		// Confirming account and password moves on to binding a phone, which uses the phone page's
		// number and SMS code fields.
		submit(session.host, screen, "confirmButton");
		type(screen, "userIdEdit", "13911112222");
		submit(session.host, screen, "getCheckCodeButton");
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		tap(screen, "mobileLoginButton");
		// The handler's ticket belongs to the new account, not the tourist.
		assertEquals("gamer01", session.result(0));
		assertTrue(session.gateway.knows("gamer01", "abc12345"));
	}

	/**
	 * Taps the tourist button on a screen that already has a tourist and returns the dialog after
	 * checking its message. The dialog is shown after the tap returns, so it is awaited, and it
	 * must also be showing, since getLatestAlertDialog can return a dialog from earlier.
	 */
	private AlertDialog upgradeDialog(SndaLoginActivity screen) {
		tap(screen, "touristLoginButton");
		session.host.await("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(screen, "youyun_hint_tourist_upgrade"), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** D6: the region code picked from the list (a letter moves the list), back on the phone page; then the player closes it. */
	@Test
	public void regionCodePickedFromTheListThenTheScreenClosed() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		// The number is typed first to check that picking a region keeps it.
		type(screen, "userIdEdit", "91234567");
		tap(screen, "regionDropDownLabel");
		ListView list = (ListView) view(screen, "tal_list_view");
		AlphabetView letters = (AlphabetView) view(screen, "tal_alphabet_view");
		// Touches only map to letters once the view has a height.
		session.host.await("the list laid out", () -> letters.getHeight() > 0);
		String[] bar = SelectRegionCodeOperation.mAlphabetList;
		// The touch lands in the middle of the letter's band: with n letters each band is height /
		// n tall, so for the letter at index i the y is (i + 0.5) * height / n; for example 27
		// letters on 540 pixels and i = 23 give 23.5 * 20 = 470.
		LoginPlayer.touch(letters, MotionEvent.ACTION_DOWN, (Arrays.asList(bar).indexOf("X") + 0.5f) * letters.getHeight() / bar.length);
		session.host.await("the list to move", () -> list.getFirstVisiblePosition() > 0);
		int row = list.getFirstVisiblePosition();
		// The list jumps to the first row of the touched letter, so the row above belongs to the
		// letter before it.
		assertEquals("X", region(list, row).getRegionCategory());
		assertEquals("W", region(list, row - 1).getRegionCategory());
		// Walks down from the first X row to the region with code +852; the loop has no end but
		// that row, so the list must hold it at or after this row.
		while (!region(list, row).getRegionCode().equals("+852")) {
			row++;
		}
		// The click selects the row and takes the screen back to the phone page.
		list.performItemClick(null, row, row);
		assertEquals("+852", label(screen, "regionCodeLabel"));
		assertEquals("91234567", label(screen, "userIdEdit"));
		tap(screen, "closeButton");
		// Closing the screen answers LOGIN_CANCELED with a ticket that names no account.
		assertNull(session.result(YouYunResultEnum.LOGIN_CANCELED.getCode()));
	}

	/**
	 * Rows of the region list are Region objects.
	 */
	private static Region region(ListView list, int row) {
		return (Region) list.getAdapter().getItem(row);
	}

	/** D7: the third SMS to one number needs the image's code first; then the SMS is sent and the login goes on. */
	@Test
	public void captchaBeforeTheThirdSmsToOneNumber() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		// Two SMS to ACCOUNT, each followed by a visit to the forgotten-password page and back to
		// the phone page.
		for (int i = 0; i < 2; i++) {
			type(screen, "userIdEdit", LoginSession.ACCOUNT);
			submit(session.host, screen, "getCheckCodeButton");
			assertEquals(string(screen, "youyun_phone_checkcode_sent"), hint(screen));
			tap(screen, "forgetPasswdLink");
			tap(screen, "goBackBtn");
		}
		// The second code, to tell when the third SMS has gone out.
		String second = session.gateway.lastSmsCode();
		submit(session.host, screen, "getCheckCodeButton");
		ImageView image = (ImageView) view(screen, "checkCodeImage");
		session.host.await("the image", () -> image.getDrawable() != null);
		type(screen, "checkCodeEdit", session.gateway.lastCaptchaCode());
		submit(session.host, screen, "checkCodeLoginButton");
		// Waits for both the new code and the hint, since the screen updates only after the
		// Gateway answers.
		session.host.await("the SMS", () -> !session.gateway.lastSmsCode().equals(second) && !hint(screen).isEmpty());
		assertEquals(LoginSession.ACCOUNT, label(screen, "userIdEdit"));
		// The third SMS's code finishes the phone login as in D2.
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		tap(screen, "mobileLoginButton");
		assertEquals(LoginSession.ACCOUNT, session.result(0));
	}

	/** B2: the game launched with a sign-in ticket (st) logs in without a screen. */
	@Test
	public void loginWithTheLaunchIntentsTicket() {
		// The session made in setUp is closed first, so its Gateway and the SDK state it set up do
		// not remain.
		session.close();
		session = new LoginSession(LoginSession.ACCOUNT);
		session.initialize(false);
		// startLogin rather than login, since no screen is expected.
		session.startLogin();
		assertEquals(LoginSession.ACCOUNT, session.result(0));
		// No activity was started, so the ticket from the launch intent was used.
		assertNull(shadowOf(session.host.app).getNextStartedActivity());
	}
}
