/*
 * Drives each pay type on the SDK's pay-type screen end to end, against a local Gateway server,
 * with a service app and an Alipay app installed on the simulated device. setUp creates an account
 * and launches the game with a ticket, then drops stored tickets. It then initializes and logs in,
 * waiting for each callback before making the next call. Every test starts with payTypes, which
 * asks to pay 100 and returns the list once its balance row is drawn, and ends with assertPaid on
 * the shared result. Rows are picked by index: 0 balance, 1 bank, 2 Alipay, 3 phone bill, 4
 * recharge card.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.service.activity.pay.PayActivity;
import com.belvatro.android.youyun.service.activity.pay.PayBankActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.AlipayApp;
import standin.Gateway;

/** E2-E6: with the separate service app installed, pay goes through the pay-type screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTypesTest {

	private static final String ACCOUNT = "13800000002";

	private Gateway gateway;
	private GameHost host;
	private AlipayApp alipay;
	/**
	 * Filled by the pay callback and read by assertPaid; balancePays also reuses its code field to
	 * hold the queried balance.
	 */
	private PayPlayer.Result result = new PayPlayer.Result();

	@Before
	public void setUp() {
		gateway = Gateway.start(0, System.out);
		gateway.addAccount(ACCOUNT, "pay2013");
		host = new GameHost(gateway, GameHost.launchedWithTicket(gateway, ACCOUNT));
		alipay = PayPlayer.installAlipay(host);
		PayPlayer.installServiceApp(host);
		PayPlayer.forgetTickets(host);
		// done gets the init code and then the login ticket, so sizes 1 and 2 mark the end of each
		// step.
		List<Object> done = new ArrayList<Object>();
		YouYunServiceManager.initialize(host.game, (code, message) -> done.add(code), "1001", "demo-key", null);
		host.await("initialize", () -> done.size() == 1);
		YouYunServiceManager.login(host.game, new LoginHandler() {
			public void callback(int code, String message, String ticket) {
				done.add(ticket);
			}

			public void uiWillShow() {
			}
		}, null);
		host.await("login", () -> done.size() == 2);
	}

	@After
	public void tearDown() {
		YouYunServiceManager.close();
		gateway.stop();
		// the service app is gone with this test's device; the SDK keeps the mode it bound in
		ReflectionHelpers.setStaticField(YouYunServiceManager.class, "isRemote", false);
	}

	/** The pay call opens the pay-type screen, which shows the balance it was given. */
	private PayActivity payTypes(String balance) {
		YouYunServiceManager.pay(host.game, result, PayPlayer.request(100), null);
		PayActivity list = host.screen(PayActivity.class);
		// The list is returned only after the balance text appears in row 0, so callers see the
		// finished row.
		host.await("the balance", () -> PayPlayer.row(list, 0).contains(balance));
		return list;
	}

	private void assertPaid() {
		host.await("the pay result", result::done);
		assertEquals(0, result.code);
		// Order numbers from the gateway start with P, as the bank page URL also shows.
		assertTrue(result.orderNo, result.orderNo.startsWith("P"));
	}

	@Test
	public void balancePays() {
		gateway.setBalance(ACCOUNT, 250);
		PayActivity list = payTypes("2.50元");
		assertEquals("账户余额 | 2.50元 | 立即支付", PayPlayer.row(list, 0));
		PayPlayer.tapRow(list, 0);
		assertPaid();
		// The balance callback writes into result.code; 250 minus the 100 just paid leaves 150,
		// which the await below waits for.
		YouYunServiceManager.accountQuery(host.game, (code, message, balance) -> result.code = balance, "1");
		host.await("the balance", () -> result.code == 150);
	}

	@Test
	public void bankPageReportsItsOrder() {
		PayPlayer.tapRow(payTypes("0.00元"), 1);
		PayBankActivity bank = host.screen(PayBankActivity.class);
		String url = shadowOf(PayPlayer.webView(bank)).getLastLoadedUrl();
		// The page URL carries the order number as its only query parameter, payOrderNo.
		assertTrue(url, url.startsWith(gateway.url() + "pay/bank?payOrderNo=P"));
		gateway.payNextOrder();
		// Posting to the submit path for the same order pays it on the gateway outside the web
		// view, and the page text confirms success.
		assertTrue(PayPlayer.get(url.replace("/pay/bank?", "/pay/bank/submit?")).contains("支付成功"));
		// Leaving the bank page asks for confirmation; its positive button lets the pay call
		// finish with a result.
		bank.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertPaid();
		// Everything after the first '=' is the order number, which must match the one the pay
		// callback reported.
		assertEquals(url.substring(url.indexOf('=') + 1), result.orderNo);
	}

	@Test
	public void alipayPaysOnlyWhenTheAlipayAppSaysSo() {
		PayActivity list = payTypes("0.00元");
		PayPlayer.tapRow(list, 2);
		host.await("the Alipay answer", () -> alipay.lastAnswer() != null);
		// Until the Alipay app is told to pay, its answer is a non-success status and the pay call
		// stays open.
		assertTrue(alipay.lastAnswer(), alipay.lastAnswer().startsWith("resultStatus={4000}"));
		assertFalse(result.done);
		alipay.payNextOrder();
		// The same row is tapped again on the list that is still open, and this time the payment
		// goes through.
		PayPlayer.tapRow(list, 2);
		assertPaid();
		assertTrue(alipay.lastAnswer(), alipay.lastAnswer().contains("out_trade_no=\"" + result.orderNo + "\""));
	}

	@Test
	public void phoneBillPaysWithTheSmsCode() {
		PayPlayer.tapRow(payTypes("0.00元"), 3);
		PayMobileActivity mobile = host.screen(PayMobileActivity.class);
		LoginPlayer.view(mobile, "btn_pay").performClick();
		// The confirm layout is only shown once the code request has been answered.
		host.await("the SMS", () -> LoginPlayer.view(mobile, "lay_confirmorder").isShown());
		assertEquals("2元", LoginPlayer.label(mobile, "tv_payamount"));
		LoginPlayer.type(mobile, "et_code", gateway.lastSmsCode());
		// The gateway is told to pay the next order before the tap that sends it, as in every pay
		// test here.
		gateway.payNextOrder();
		LoginPlayer.view(mobile, "btn_code_pay").performClick();
		assertPaid();
	}

	@Test
	public void rechargeCardPays() {
		PayPlayer.tapRow(payTypes("0.00元"), 4);
		PayMobileCardActivity card = host.screen(PayMobileCardActivity.class);
		// Card number and card password go into the screen's two fields before the pay tap.
		LoginPlayer.type(card, "youyun_et_mobile_card", "13579246801357924");
		LoginPlayer.type(card, "youyun_et_mobile_card_pass", "246813579");
		gateway.payNextOrder();
		LoginPlayer.view(card, "btn_pay").performClick();
		assertPaid();
	}
}
