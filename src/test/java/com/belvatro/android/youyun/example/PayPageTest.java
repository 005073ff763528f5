/*
 * Runs the HTML5 pay page end to end against a Gateway: each test signs in, calls
 * YouYunServiceManager.pay, waits for PayPageActivity to load its address, then plays the page's
 * script by calling the bridge objects directly. Results reach the game through a
 * PayPlayer.Result, whose done flag the tests await. setUp launches the game with a sign-in ticket
 * and installs the Alipay app, so login needs no screen unless a test removes the ticket; tearDown
 * closes the SDK and stops the Gateway.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.model.InitializeExtendInfo;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.activity.pay.PayPageActivity;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.AlipayApp;
import standin.Gateway;

/** E1: the HTML5 pay page, driven through the bridge object as the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

	private static final String ACCOUNT = "13900000001";

	private Gateway gateway;
	private GameHost host;
	private AlipayApp alipay;
	/**
	 * Holds init for initialize and then each login's ticket, so its size counts answers: 1 after
	 * setUp, 2 after the first login.
	 */
	private final List<String> logins = new ArrayList<String>();

	@Before
	public void setUp() {
		gateway = Gateway.start(0, System.out);
		gateway.addAccount(ACCOUNT, "pay2013");
		// The launch intent carries a ticket for ACCOUNT, so login answers without a screen.
		host = new GameHost(gateway, GameHost.launchedWithTicket(gateway, ACCOUNT));
		alipay = PayPlayer.installAlipay(host);
		// Stored tickets are dropped before initialize.
		PayPlayer.forgetTickets(host);
		// Platform accounts and tourists are allowed, which the tourist upgrade test needs.
		YouYunServiceManager.initialize(host.game, (code, message) -> logins.add("init"), "1001", "demo-key",
				new InitializeExtendInfo("0", "2", 0, 0, InitializeExtendInfo.ALLOW_SNDA_ACCOUNT__TRUE, InitializeExtendInfo.ALLOW_GUEST__TRUE));
		host.await("initialize", () -> logins.size() == 1);
	}

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
	}

	private void login() {
		YouYunServiceManager.login(host.game, new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				logins.add(ticket);
			}

			public void uiWillShow() {
			}
		}, null);
	}

	private PayPlayer.Result pay() {
		PayPlayer.Result result = new PayPlayer.Result();
		// An order of 100; the result is filled in later, when the page ends the pay.
		YouYunServiceManager.pay(host.game, result, PayPlayer.request(100), null);
		return result;
	}

	/** The page the SDK opened, once it loads its address. */
	private WebView page() {
		WebView web = PayPlayer.webView(host.screen(PayPageActivity.class));
		// Waits for the web view to load its address, so the tests can read it from the shadow.
		PayPlayer.loadedUrl(host, web);
		return web;
	}

	private PayPlayer.Result signInAndPay() {
		login();
		host.await("login", () -> logins.size() == 2);
		return pay();
	}

	/** The stand-in pays the next order the page submits; the page reports it and closes: the handler gets its number. */
	private void assertPaidOnPage(PayPageActivity.AndriodWebViewJsBridge bridge, String query, PayPlayer.Result result) {
		// The steps run in order: the Gateway is told to pay the next order, the page's submit is
		// called with the page's own query, and only then does the bridge hear the result and
		// close.
		gateway.payNextOrder();
		JSONObject paid = PayPlayer.json(PayPlayer.get(gateway.url() + "pay/submit?" + query));
		// The order number the bridge reports is the one the Gateway returned, and it must come
		// back in result.orderNo.
		bridge.PayResult("{\"resultCode\":0,\"payOrderNo\":\"" + paid.optString("payOrderNo") + "\"}");
		// Close(0) ends the pay with success, while Close(1) in the other tests gives PAY_FAILURE.
		bridge.Close(0);
		host.await("the pay result", result::done);
		assertEquals(0, result.code);
		assertEquals(paid.optString("payOrderNo"), result.orderNo);
	}

	@Test
	public void pageReportsThePaidOrder() {
		PayPlayer.Result result = signInAndPay();
		WebView web = page();
		String url = shadowOf(web).getLastLoadedUrl();
		// The address carries the order's appId, areaId, amount, bizType and traceNo, in that
		// order.
		assertTrue(url, url.startsWith(gateway.url() + "pay/site/index?appId=1001&areaId=1&amount=100&bizType=1&traceNo=T"));
		PayPageActivity.AndriodWebViewJsBridge bridge = PayPlayer.bridge(web);
		// pageQuery builds the query the page script would send, from the address and the bridge.
		String query = PayPlayer.pageQuery(url, bridge);
		// GetTicket hands the page JSON whose data.ticket the Gateway knows as the signed-in
		// account.
		assertEquals(ACCOUNT, gateway.accountOf(PayPlayer.json(bridge.GetTicket()).optJSONObject("data").optString("ticket")));
		assertPaidOnPage(bridge, query, result);
	}

	@Test
	public void closeFailsAndTheBackKeyGoesBackThenCancels() {
		PayPlayer.Result failed = signInAndPay();
		// Close(1) with no result reported fails the pay.
		PayPlayer.bridge(page()).Close(1);
		host.await("the failure", failed::done);
		assertEquals(YouYunResultEnum.PAY_FAILURE.getCode(), failed.code);

		PayPlayer.Result cancelled = pay();
		WebView web = page();
		PayPageActivity screen = (PayPageActivity) web.getContext();
		// While the web view can go back, the back key goes back in the page instead of closing
		// the screen.
		shadowOf(web).setCanGoBack(true);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		((PayPageActivity.AndriodHistory) shadowOf(web).getJavascriptInterface("andriodhistory")).back();
		// The page's history object went back too, so there are two goBack calls in all and the
		// screen is still open.
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		shadowOf(web).setCanGoBack(false);
		// With no history left the back key cancels the pay.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.await("the cancel", cancelled::done);
		assertEquals(YouYunResultEnum.PAY_CANCELED.getCode(), cancelled.code);
	}

	@Test
	public void goLoginSignsInAgainAndReopensThePage() throws InterruptedException {
		PayPlayer.Result result = signInAndPay();
		PayPageActivity.AndriodWebViewJsBridge first = PayPlayer.bridge(page());
		// Threads running before the ticket read, so any thread that read starts can be told
		// apart.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		String oldTicket = PayPlayer.json(first.GetTicket()).optJSONObject("data").optString("ticket");
		// this read starts a background check of the stored ticket (every fifth read); one that the new
		// login overtakes deletes the new ticket: let it end first
		for (Thread check : Thread.getAllStackTraces().keySet()) {
			if (!running.contains(check) && !check.getName().equals("standin-gateway")) {
				check.join(GameHost.TIMEOUT_MILLIS);
			}
		}
		// GoLogin signs in again and opens a new page for the same pay, whose result stays
		// pending.
		first.GoLogin();
		WebView web = page();
		PayPageActivity.AndriodWebViewJsBridge bridge = PayPlayer.bridge(web);
		String ticket = PayPlayer.json(bridge.GetTicket()).optJSONObject("data").optString("ticket");
		// A new ticket, still for the same account.
		assertNotEquals(oldTicket, ticket);
		assertEquals(ACCOUNT, gateway.accountOf(ticket));
		assertFalse(result.done);
		assertPaidOnPage(bridge, PayPlayer.pageQuery(shadowOf(web).getLastLoadedUrl(), bridge), result);
	}

	@Test
	public void goAlipayHandsTheAlipayAnswerToThePageCallback() {
		PayPlayer.Result result = signInAndPay();
		WebView web = page();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&hasalipaysdk=1"));
		PayPageActivity.AndriodWebViewJsBridge bridge = PayPlayer.bridge(web);
		String query = PayPlayer.pageQuery(shadowOf(web).getLastLoadedUrl(), bridge);
		// First the answer is -1, with the Alipay app not told to pay; then 0, after payNextOrder.
		for (int answer : new int[] { -1, 0 }) {
			if (answer == 0) {
				alipay.payNextOrder();
			}
			// orderInfo comes from the Gateway's alipay call with the page's query, as the page
			// would fetch it.
			String orderInfo = PayPlayer.json(PayPlayer.get(gateway.url() + "pay/alipay?" + query)).optString("orderInfo");
			bridge.GoAlipay(orderInfo, "PayManager.AlipayResult");
			// The answer reaches the page as a javascript: address calling the named callback with
			// a JSON argument.
			host.await("the Alipay answer", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
			String js = shadowOf(web).getLastLoadedUrl();
			assertTrue(js, js.contains("PayManager.AlipayResult('{"));
			assertEquals(answer, PayPlayer.json(PayPlayer.callbackArgument(js)).optInt("return_code"));
			// Replaces the last loaded address so the next wait sees only a new callback.
			web.loadUrl("about:blank");
		}
		// a success whose result names no order number is still a success
		Handler answers = ReflectionHelpers.getField(web.getContext(), "alipayHandler");
		// The screen's alipayHandler field is given a message with a result text directly, without
		// going through the Alipay app.
		answers.handleMessage(Message.obtain(answers, 10000, "resultStatus={9000};memo={支付成功};result={success=\"true\"}"));
		assertEquals(0, PayPlayer.json(PayPlayer.callbackArgument(shadowOf(web).getLastLoadedUrl())).optInt("return_code"));
		bridge.Close(1);
		host.await("the pay result", result::done);
	}

	@Test
	public void reportCountsThePageEvents() {
		PayPlayer.Result result = signInAndPay();
		PayPageActivity.AndriodWebViewJsBridge bridge = PayPlayer.bridge(page());
		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		adapter.open(true);
		String key = host.app.getPackageName();
		// The counter is read first, with 0 for a missing key, so the check does not depend on its
		// starting value.
		int before = (Integer) adapter.queryDataReport(key).getOrDefault("key102", 0);
		bridge.Report("102");
		bridge.Report("102");
		// The reports are counted in the background, so the wait polls the database until key102
		// has risen by two.
		host.await("the counter", () -> (Integer) adapter.queryDataReport(key).getOrDefault("key102", 0) == before + 2);
		bridge.Close(1);
		host.await("the pay result", result::done);
	}

	@Test
	public void touristIsOfferedAnUpgradeAndMaySkipIt() {
		// Without the launch ticket, login shows the login screen.
		host.game.getIntent().removeExtra("st");
		login();
		SndaLoginActivity login = host.screen(SndaLoginActivity.class);
		// The link is tapped only when the screen has it; the tourist button is tapped either way.
		if (LoginPlayer.view(login, "passwdLoginLink") != null) {
			LoginPlayer.view(login, "passwdLoginLink").performClick();
		}
		LoginPlayer.view(login, "touristLoginButton").performClick();
		host.await("the tourist login", () -> logins.size() == 2);
		PayPlayer.Result result = pay();
		PayPageActivity screen = host.screen(PayPageActivity.class);
		// Paying as a tourist shows a dialog titled with the tourist's id, read here from the
		// stored tourist ticket.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
		adapter.open(true);
		String tourist = adapter.queryTicket(host.app.getPackageName(), true).getUserId();
		assertEquals("游客：" + tourist, shadowOf(dialog).getTitle().toString());
		// The positive button skips the upgrade: the page still loads and the pay stays open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WebView web = PayPlayer.webView(screen);
		PayPlayer.loadedUrl(host, web);
		assertFalse(screen.isFinishing());
		assertFalse(result.done);
		PayPlayer.bridge(web).Close(1);
		host.await("the pay result", result::done);
	}

	@Test
	public void anSmsCodeIsHandedToThePage() {
		PayPlayer.Result result = signInAndPay();
		WebView web = page();
		// The six digits in the message are handed to the page's SetSMSCode through a javascript:
		// address.
		SmsInbox.deliver(host.app, "106575000", "您的验证码是246810，请勿告诉他人");
		host.await("the code", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertEquals("javascript:(function () { PayManager.SetSMSCode ('246810');})()", shadowOf(web).getLastLoadedUrl());
		PayPlayer.bridge(web).Close(1);
		host.await("the pay result", result::done);
	}
}
