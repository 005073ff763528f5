/*
 * Drives the login screens through LoginPlayer and checks each refusal of bad input: a tap leaves
 * the screen showing the matching hint string, and the Gateway is shown to have received nothing
 * for it. Each test builds a fresh LoginSession, initializes with or without tourists, then walks
 * from the phone page to the page under test. The session is closed after every test, so a screen
 * left open or a login still unanswered cannot reach the next test.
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

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The checks the login screens make on what the player typed: each shows its hint and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginInputChecksTest {

	/**
	 * Recreated for each test; its close in tearDown waits for every login started here to be
	 * answered.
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

	/**
	 * The hint is compared right after a plain tap, so each refusal must show its hint at once,
	 * without waiting on the host or the Gateway.
	 */
	private void check(SndaLoginActivity screen, String button, String hintName) {
		tap(screen, button);
		assertEquals(string(screen, hintName), hint(screen));
	}

	/** The phone page: empty and wrong numbers, the SMS code's form, no code asked for, another number after the code was sent; the password page's account. */
	@Test
	public void phoneAndPasswordPagesCheckNumberAndCode() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		// A valid number and no SMS code: the first refusal is the empty code.
		check(screen, "mobileLoginButton", "youyun_empty_phone_checkcode");
		type(screen, "checkCodeEdit", "12345");
		// Five digits fail the code's format before the screen looks at whether a code was asked
		// for.
		check(screen, "mobileLoginButton", "youyun_phone_checkcode_format_error");
		type(screen, "checkCodeEdit", "123456");
		// A well-formed six-digit code is still refused because no SMS was requested on this page.
		check(screen, "mobileLoginButton", "youyun_hint_not_get_checkcode");
		type(screen, "userIdEdit", "");
		// The number checks belong to the get-code button: empty first, then a number too short to
		// be a phone number.
		check(screen, "getCheckCodeButton", "youyun_empty_phone_number");
		type(screen, "userIdEdit", "1380000");
		check(screen, "getCheckCodeButton", "youyun_hint_phone_number_format_error");
		// None of the refused requests reached the Gateway, so it holds no SMS code yet.
		assertNull(session.gateway.lastSmsCode());
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		submit(session.host, screen, "getCheckCodeButton");
		// The code sent to ACCOUNT is entered under a different number, which the screen refuses
		// as a mismatch.
		type(screen, "userIdEdit", "13900000000");
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		check(screen, "mobileLoginButton", "youyun_hint_phone_mismatched");

		tap(screen, "passwdLoginLink");
		type(screen, "userIdEdit", "");
		check(screen, "passwordLoginButton", "youyun_empty_phone_number");
		// Thirteen digits bring up the format hint as the number is typed, before any tap.
		type(screen, "userIdEdit", "1380000000000");
		assertEquals(string(screen, "youyun_hint_phone_number_format_error"), hint(screen));
		// The password is filled in so the button's refusal can only come from the four-digit
		// number.
		type(screen, "userIdEdit", "1380");
		type(screen, "passwdEdit", LoginSession.PASSWORD);
		check(screen, "passwordLoginButton", "youyun_hint_phone_number_format_error");
		// A valid number with an empty password leaves only the password check to fail.
		type(screen, "userIdEdit", LoginSession.ACCOUNT);
		type(screen, "passwdEdit", "");
		check(screen, "passwordLoginButton", "youyun_empty_password");
	}

	/** Setting the password after registering: the agreement must be ticked, and the password rules hold. */
	@Test
	public void passwordSettingChecksAgreementAndPasswordRules() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		tap(screen, "registerLink");
		type(screen, "userIdEdit", "13912340000");
		submit(session.host, screen, "getCheckCodeButton");
		type(screen, "checkCodeEdit", session.gateway.lastSmsCode());
		// The SMS code for the new number opens the password-setting page, where the checks below
		// run.
		submit(session.host, screen, "mobileLoginButton");
		type(screen, "passwdEdit", "abc12345");
		((CheckBox) view(screen, "haveReadCheckBox")).setChecked(false);
		// With the agreement unticked the password is not judged, although abc12345 would pass.
		check(screen, "setPasswordButton", "youyun_hint_not_agree");
		((CheckBox) view(screen, "haveReadCheckBox")).setChecked(true);
		// With the agreement ticked again, a password equal to the phone number is refused.
		type(screen, "passwdEdit", "13912340000");
		check(screen, "setPasswordButton", "youyun_password_same_as_account");
		type(screen, "passwdEdit", "abc");
		check(screen, "setPasswordButton", "youyun_password_is_too_short");
		// The short password never reached the Gateway, so the refusal stopped on the screen.
		assertFalse(session.gateway.knows("13912340000", "abc"));
	}

	/** Upgrading a tourist (reached from the password page's tourist button): agreement, then the account rules, then the password rules. */
	@Test
	public void touristUpgradeChecksTheAccountRules() {
		// Tourists are allowed, so the password page shows the tourist button.
		session.initialize(true);
		SndaLoginActivity screen = session.login();
		tap(screen, "passwdLoginLink");
		tap(screen, "touristLoginButton");
		// The first tourist login is answered with code 0 and leaves a tourist behind, so the next
		// tourist tap offers the upgrade dialog instead.
		session.result(0);
		SndaLoginActivity again = session.login();
		tap(again, "passwdLoginLink");
		tap(again, "touristLoginButton");
		// The dialog's negative button leads to the upgrade page on the same screen, which appears
		// only after the dialog closes and so is awaited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		session.host.await("the upgrade screen", () -> view(again, "confirmButton") != null);
		((CheckBox) view(again, "haveReadCheckBox")).setChecked(false);
		check(again, "confirmButton", "youyun_hint_not_agree");
		((CheckBox) view(again, "haveReadCheckBox")).setChecked(true);
		// The checks run in order: agreement, empty account, length, first character, characters
		// used, and only then the password.
		check(again, "confirmButton", "youyun_input_snda_account");
		// Three letters are too short; 1abc has the length but starts with a digit; ab_cd fails on
		// the underscore.
		type(again, "userIdEdit", "abc");
		check(again, "confirmButton", "youyun_hint_account_too_short");
		type(again, "userIdEdit", "1abc");
		check(again, "confirmButton", "youyun_hint_account_start_with_char");
		type(again, "userIdEdit", "ab_cd");
		check(again, "confirmButton", "youyun_hint_account_invalid_char");
		// gamer02 passes every account rule, so the empty password is the next refusal.
		type(again, "userIdEdit", "gamer02");
		check(again, "confirmButton", "youyun_password_is_empty");
		// Closing the screen answers the login with LOGIN_CANCELED and a ticket that names no
		// account at the Gateway.
		tap(again, "closeButton");
		assertNull(session.result(YouYunResultEnum.LOGIN_CANCELED.getCode()));
	}

	/** The image's code before a third SMS: empty, then wrong (the stand-in's reason, a new image), then right. */
	@Test
	public void captchaScreenChecksTheCode() {
		session.initialize(false);
		SndaLoginActivity screen = session.login();
		// Two SMS requests for ACCOUNT, each followed by a visit to the forgotten-password page
		// and back, so the request below is the third to one number.
		for (int i = 0; i < 2; i++) {
			type(screen, "userIdEdit", LoginSession.ACCOUNT);
			submit(session.host, screen, "getCheckCodeButton");
			tap(screen, "forgetPasswdLink");
			tap(screen, "goBackBtn");
		}
		// The third request to the same number opens the image-code page instead of sending.
		submit(session.host, screen, "getCheckCodeButton");
		ImageView image = (ImageView) view(screen, "checkCodeImage");
		// The image loads in the background, so the test waits until the view has a drawable.
		session.host.await("the image", () -> image.getDrawable() != null);
		check(screen, "checkCodeLoginButton", "youyun_empty_checkcode");
		// Kept to tell the replacement image from this one by identity.
		Object first = image.getDrawable();
		type(screen, "checkCodeEdit", "00000");
		submit(session.host, screen, "checkCodeLoginButton");
		// The hint shows the Gateway's own reason text, not a string resource.
		assertEquals("验证码错误", hint(screen));
		session.host.await("another image", () -> image.getDrawable() != first);
		// The last code sent before this step; a different one later proves the third SMS went
		// out.
		String sent = session.gateway.lastSmsCode();
		type(screen, "checkCodeEdit", session.gateway.lastCaptchaCode());
		submit(session.host, screen, "checkCodeLoginButton");
		session.host.await("the SMS", () -> !session.gateway.lastSmsCode().equals(sent));
		// After the right code the phone page is back with the number still filled in.
		assertEquals(LoginSession.ACCOUNT, label(screen, "userIdEdit"));
	}
}
