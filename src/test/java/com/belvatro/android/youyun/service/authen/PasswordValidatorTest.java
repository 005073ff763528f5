/*
 * Checks that each PasswordValidator rule refuses with its own message, one rule per case, and
 * that a mixed letter and digit password passes. refusal returns null for a valid pair and the
 * validator's message otherwise.
 */
package com.belvatro.android.youyun.service.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordValidatorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private String refusal(String account, String password) {
		PasswordValidator validator = new PasswordValidator(context, account, password);
		return validator.validate() ? null : validator.getResult();
	}

	@Test
	public void eachRuleGivesItsMessage() {
		assertEquals("密码不能为空", refusal("13800000000", ""));
		// Five characters, one under the minimum of 6; the next case has 32 characters, two over
		// 30.
		assertEquals("密码长度不能低于6位", refusal("13800000000", "a1b2c"));
		assertEquals("密码长度不能高于30位", refusal("13800000000", "a1234567890123456789012345678901"));
		// Account and password must differ even when the password would otherwise pass.
		assertEquals("密码不能与帐号相同", refusal("abc12345", "abc12345"));
		assertEquals("密码只能由英文字母和数字组成，6-30位", refusal("13800000000", "abc_123"));
		assertEquals("密码过于简单，不能由同一个字符组成", refusal("13800000000", "aaaaaa"));
		// Mixed case still counts as consecutive letters, b through g.
		assertEquals("密码过于简单，不能是连续的字母", refusal("13800000000", "bCdEfG"));
		assertEquals("密码过于简单，不能是连续的数字", refusal("13800000000", "345678"));
	}

	@Test
	public void aGoodPasswordPasses() {
		assertTrue(new PasswordValidator(context, "13800000000", "game2013").validate());
	}
}
