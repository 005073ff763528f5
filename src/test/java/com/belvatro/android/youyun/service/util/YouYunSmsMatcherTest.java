/*
 * Checks fetchPhoneCheckCode, which returns the six-digit code from an SMS only when the sender is
 * one of the known numbers and the text has that sender's wording before the code. It returns the
 * empty string otherwise.
 */
package com.belvatro.android.youyun.service.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouYunSmsMatcherTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void findsTheCodeForEachOperatorsSender() {
		// Each sender is paired with a different wording before the code, from "您的验证码是" to "校验码".
		assertEquals("482913", YouYunSmsMatcher.fetchPhoneCheckCode(context, "106573", "您的验证码是482913，请勿告诉他人"));
		assertEquals("482914", YouYunSmsMatcher.fetchPhoneCheckCode(context, "106588", "验证码482914"));
		assertEquals("482915", YouYunSmsMatcher.fetchPhoneCheckCode(context, "1065502", "验证码：482915"));
		assertEquals("482916", YouYunSmsMatcher.fetchPhoneCheckCode(context, "1065901", "校验码482916"));
	}

	@Test
	public void findsNoneFromAnotherSenderOrWithoutTheOperatorsText() {
		assertEquals("", YouYunSmsMatcher.fetchPhoneCheckCode(context, "13800000000", "验证码482913"));
		// A known sender alone is not enough: here the six digits follow other text, so no code is
		// found.
		assertEquals("", YouYunSmsMatcher.fetchPhoneCheckCode(context, "106573", "您的订单482913已发货"));
		// An empty sender matches no operator and gives "" rather than an error.
		assertEquals("", YouYunSmsMatcher.fetchPhoneCheckCode(context, "", "验证码482913"));
	}
}
