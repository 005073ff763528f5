/*
 * Checks a password against an ordered chain of rules and stores the localized message of the
 * first rule it fails. validate() returns true only when every rule passes, and getResult() then
 * gives the stored message. Messages are looked up by resource name through the context passed to
 * the constructor.
 */
package com.belvatro.android.youyun.service.authen;

import android.content.Context;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

/**
 * Validate if password is strong enough to be used as a YouYun account
 * password.
 */
public class PasswordValidator {
	/**
	 * Null until a validate() call fails; a later passing call does not clear it.
	 */
	private String result;
	private String password;
	private String account;
	private Context context;

	/**
	 * An empty account skips the same-as-account rule.
	 */
	public PasswordValidator(Context context, String account, String password) {
		this.context = context;
		this.account = account;
		this.password = password;
	}

	/**
	 * Do validation.
	 */
	public boolean validate() {
		// The rules are tried in order, and only the first one that fails sets the message: empty;
		// fewer than 6 or more than 30 characters; equal to a non-empty account; containing
		// anything but ASCII letters and digits; one lowercase letter or digit repeated ("AAAAAA"
		// passes this rule because the match is case-sensitive); a run of the alphabet ignoring
		// case ("CDEFGH" fails); or a run of 0123456789 ("345678" fails). matches() needs the
		// whole string to match, so the unterminated pattern still checks every character.
		if (StringUtils.isEmpty(password)) {
			// 密码不能为空
			result = context.getString(YouYunResourceHelper.getId(context, "R.string.youyun_password_is_empty"));
		} else if (password.length() < 6) {
			// 密码长度不能低于6位
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_too_short"));
		} else if (password.length() > 30) {
			// 密码长度不能高于30位
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_too_long"));
		} else if (!StringUtils.isEmpty(account) && account.equals(password)) {
			// 密码不能与帐号相同
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_same_as_account"));
		} else if (!password
				.matches("^([0-9A-Za-z]{6,30})")) {
			// 密码只能由英文字母和数字组成，6-30位
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_invalid"));
		} else if (
				password
						.matches("^a+$|^b+$|^c+$|^d+$|^e+$|^f+$|^g+$|^h+$|^i+$|^j+$|^k+$|^l+$|^m+$|^n+$|^o+$|^p+$|^q+$|^r+$|^s+$|^t+$|^u+$|^v+$|^w+$|^x+$|^y+$|^z+$|^0+$|^1+$|^2+$|^3+$|^4+$|^5+$|^6+$|^7+$|^8+$|^9+$")) {
			// 密码过于简单
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_too_simple1"));
		} else if (("abcdefghijklmnopqrstuvwxyz".toLowerCase()
                .indexOf(password.toLowerCase()) != -1)) {
			// 密码过于简单
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_too_simple2"));
		} else if (("0123456789".
				indexOf(password) != -1)) {
			// 密码过于简单
			result = context.getString(YouYunResourceHelper
					.getId(context, "R.string.youyun_password_is_too_simple3"));
		} else {
			// 验证通过
			return true;
		}
		// Every failing branch reaches this line.
		return false;
	}

	/**
	 * Get validation result.
	 */
	public String getResult() {
		// Returns the message of the most recent failed validation, or null if none has failed.
		return result;
	}
}
