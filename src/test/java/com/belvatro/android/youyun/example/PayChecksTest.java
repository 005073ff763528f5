/*
 * Opens the pay screens directly with Robolectric, each with the intent extras it reads, and
 * checks that missing or wrong input stops them with a toast or a parameter-error dialog before
 * any order exists. One test also goes through YouYunServiceManager.pay with a running Gateway to
 * check that such a refusal reaches the game's pay handler.
 */
package com.belvatro.android.youyun.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.service.activity.pay.PayActivity;
import com.belvatro.android.youyun.service.activity.pay.PayBankActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileCardActivity;
import com.belvatro.android.youyun.service.activity.pay.PayPageActivity;
import com.belvatro.android.youyun.service.pay.PayPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;

/** The checks the pay screens make before anything is ordered. */
@RunWith(RobolectricTestRunner.class)
public class PayChecksTest {

	/**
	 * Pay info for the list and page screens, with the amount filled in by String.format; as the
	 * card tests read amounts, 100 is one yuan and 25000 is 250 yuan.
	 */
	private static final String INFO = "{\"traceNo\":\"T1\",\"amount\":%d,\"bizType\":1,\"appId\":\"1001\",\"areaId\":\"1\",\"subject\":\"60元宝\"}";

	/**
	 * Builds and sets up the activity with the intent's component set to the given class under the
	 * package name used throughout this test.
	 */
	private static <T extends Activity> T screen(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClassName("air.com.sgfgames.cike.air", type.getName())).setup().get();
	}

	/**
	 * A PayPackage for the card and mobile screens under the key payPackage, with amount and
	 * rmbAmount equal and a payer id.
	 */
	private static Intent withPackage(int amount) {
		PayPackage pp = new PayPackage();
		pp.traceNo = "T1";
		pp.amount = pp.rmbAmount = amount;
		pp.bizType = 1;
		pp.appId = "1001";
		pp.areaId = "1";
		pp.subject = "60元宝";
		pp.appPackageName = "air.com.sgfgames.cike.air";
		return new Intent().putExtra("payPackage", pp).putExtra("payerId", "13800000000");
	}

	/**
	 * Clears earlier toasts first, so the returned text comes from this click, or is null when it
	 * showed none.
	 */
	private static String tap(Activity screen, String id) {
		ShadowToast.reset();
		LoginPlayer.view(screen, id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void screensRefuseMissingInputs() {
		// A balance of 99 is below the order's amount of 100, so tapping the first row is refused
		// with a toast.
		PayActivity list = screen(PayActivity.class, new Intent().putExtra("info", String.format(INFO, 100))
				.putExtra("appPackageName", "air.com.sgfgames.cike.air").putExtra("ptBalance", 99));
		ShadowToast.reset();
		PayPlayer.tapRow(list, 0);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());

		PayMobileActivity mobile = screen(PayMobileActivity.class, withPackage(100));
		// Paying by mobile without a code is refused and the screen stays open.
		assertEquals("请输入验证码", tap(mobile, "btn_code_pay"));
		assertFalse(mobile.isFinishing());

		// 250 yuan: a China Mobile card can pay it (500 yuan at 0.6), a China Unicom card cannot
		PayMobileCardActivity card = screen(PayMobileCardActivity.class, withPackage(25000));
		// The card screen checks number, then password, then the chosen amount, one refusal per
		// tap.
		assertEquals("请输入充值卡卡号", tap(card, "btn_pay"));
		LoginPlayer.type(card, "youyun_et_mobile_card", "13579246801357924");
		assertEquals("请输入充值卡密码", tap(card, "btn_pay"));
		LoginPlayer.type(card, "youyun_et_mobile_card_pass", "246813579");
		// Switching to the youyun_btn_uc card type empties the info line, since that type cannot
		// cover 250 yuan, so no amount is chosen.
		LoginPlayer.view(card, "youyun_btn_uc").performClick();
		assertEquals("", LoginPlayer.label(card, "tv_info"));
		assertEquals("请选择充值金额", tap(card, "btn_pay"));
		assertFalse(card.isFinishing());
	}

	@Test
	public void cardInfoUsesTheChosenCardTypesRate() {
		// 1 yuan: the first face value of each type is chosen; China Mobile cards count at 0.6, China Unicom cards in full
		PayMobileCardActivity card = screen(PayMobileCardActivity.class, withPackage(100));
		// The label also serves as the assertion message, so a failure shows the whole line; the
		// channel fee differs between the two card types for the same order.
		assertTrue(LoginPlayer.label(card, "tv_info"), LoginPlayer.label(card, "tv_info").startsWith("渠道手续费4.00元"));
		LoginPlayer.view(card, "youyun_btn_uc").performClick();
		assertTrue(LoginPlayer.label(card, "tv_info"), LoginPlayer.label(card, "tv_info").startsWith("渠道手续费0.00元"));
	}

	@Test
	public void wrongPayParametersAreRefused() {
		// Info holding only an amount fails the screen's parameter check: the error dialog shows
		// and the web view never loads an address.
		PayPageActivity page = screen(PayPageActivity.class, new Intent().putExtra("info", "{\"amount\":100}")
				.putExtra("appPackageName", "air.com.sgfgames.cike.air"));
		assertEquals("支付参数错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(PayPlayer.webView(page).getUrl());
		// the bank page without its address, the card screen without its order
		screen(PayBankActivity.class, withPackage(100).putExtra("payOrderNo", "P1"));
		assertEquals("支付参数错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissed so the next check sees a dialog the card screen itself showed.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		screen(PayMobileCardActivity.class, new Intent());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("支付参数错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Gateway gateway = Gateway.start(0, System.out);
		GameHost host = new GameHost(gateway);
		// The SDK is closed and the Gateway stopped even when an assertion fails, as this class
		// has no @After for them.
		try {
			// Starts at 1 so the wait ends only once initialize has reported 0.
			int[] init = { 1 };
			YouYunServiceManager.initialize(host.game, (code, message) -> init[0] = code, "1001", "demo-key", null);
			host.await("initialize", () -> init[0] == 0);
			PayPlayer.Result result = new PayPlayer.Result();
			// A request built with an amount of 0 is refused through the game's pay handler with
			// COMMON__PARAM_ERROR.
			YouYunServiceManager.pay(host.game, result, PayPlayer.request(0), null);
			host.await("the pay result", result::done);
			assertEquals(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), result.code);
		} finally {
			YouYunServiceManager.close();
			gateway.stop();
		}
	}
}
