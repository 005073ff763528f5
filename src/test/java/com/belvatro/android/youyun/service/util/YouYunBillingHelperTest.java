/*
 * Checks parsePP, which turns an order's JSON and the game's package name into a PayPackage. It
 * gives null for text that is not JSON, for an amount of zero, for an order without a subject, and
 * for an empty package name.
 */
package com.belvatro.android.youyun.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvatro.android.youyun.service.pay.PayPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouYunBillingHelperTest {

	/**
	 * The closing brace is left off so that each test can append more fields or just "}".
	 */
	private static final String ORDER = "{\"traceNo\":\"T1\",\"amount\":600,\"bizType\":1,\"appId\":\"77\",\"areaId\":\"1\",\"subject\":\"60元宝\"";

	@Test
	public void parsesAGoodOrder() {
		PayPackage pp = YouYunBillingHelper.parsePP("com.example.game", ORDER + ",\"memo\":\"m\"}");
		assertEquals("T1", pp.traceNo);
		assertEquals(600, pp.amount);
		// rmbAmount is not in the JSON, yet it equals amount: 600 gives 600.
		assertEquals(600, pp.rmbAmount);
		assertEquals("60元宝", pp.subject);
		assertEquals("m", pp.memo);
		assertEquals("com.example.game", pp.appPackageName);
	}

	@Test
	public void refusesABadOrder() {
		assertNull(YouYunBillingHelper.parsePP("com.example.game", "not json"));
		// Only the amount changes, because "600" appears once (the subject holds "60", not "600"),
		// so the order asks for 0.
		assertNull(YouYunBillingHelper.parsePP("com.example.game", ORDER.replace("600", "0") + "}"));
		assertNull(YouYunBillingHelper.parsePP("com.example.game", ORDER.replace("\"subject\":\"60元宝\"", "\"memo\":\"\"") + "}"));
		assertNull(YouYunBillingHelper.parsePP("", ORDER + "}"));
	}
}
