/*
 * Extracts a six-digit verification code from an SMS body. The context overload picks a
 * carrier-specific pattern from string resources according to the sender number's prefix. The
 * string overload then checks that this pattern occurs somewhere in the body before returning the
 * first run of six digits.
 */
package com.belvatro.android.youyun.service.util;

import android.content.Context;
import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.operation.MobileLoginOperation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证码匹配类
 */
public class YouYunSmsMatcher {
	
	/**
	 * The log tag is taken from MobileLoginOperation, not from this class.
	 */
	private final static String TAG = MobileLoginOperation.class.getSimpleName();

	/**
	 * 从短信中获取验证码
	 * 
	 * @param smsBody
	 *            短信内容
	 * @param smsRegMatcher
	 *            短信验证码内容匹配规则
	 * @return 验证码
	 */
	public static String fetchPhoneCheckCode(String smsBody, String smsRegMatcher) {
		// Every no-match case returns this empty string, never null.
		String smsCheckCode = "";
		// 查找短信正则内容
		if (StringUtils.isEmpty(smsRegMatcher)) {
			return smsCheckCode;
		}
		// smsRegMatcher is compiled as a regular expression, so invalid syntax makes compile throw
		// PatternSyntaxException.
		Pattern pattern = Pattern.compile(smsRegMatcher);
		// 含有6个数字的验证码
		Pattern codePattern = Pattern.compile("\\d{6}");
		Matcher matcher;
		// 查找短信内容
		if (pattern.matcher(smsBody).find()) {
			// The carrier pattern only gates the search. The code itself is the first six
			// consecutive digits anywhere in the body, so "code 1234567" yields "123456".
			matcher = codePattern.matcher(smsBody);
			if (matcher.find()) {
				return matcher.group();
			}
		} else {
			Log.v(TAG, "Not found!");
		}
		return smsCheckCode;
	}

	/**
	 * 从短信中获取验证码
	 * 
	 * @param context
	 *            上下文
	 * @param smsAddress
	 *            短信号码
	 * @param smsBody
	 *            短信内容
	 * @return 验证码
	 */
	public static String fetchPhoneCheckCode(Context context, String smsAddress, String smsBody) {
		// 参数不能为空
		if (context == null || StringUtils.isEmpty(smsAddress)) {
			return "";
		}
		// 匹配短信内容
		String smsRegPrefix = null;
		// 根据短信发送号码, 定义短信验证码验证规则
		if (smsAddress.startsWith(getStringResource(context, "R.string.youyun_prefix_for_china_mobile_1"))
				|| smsAddress.startsWith(getStringResource(context, "R.string.youyun_prefix_for_china_mobile_2"))) {
			// 移动
			smsRegPrefix = getStringResource(context, "R.string.youyun_shortmsg_for_cm");
		} else if (smsAddress.startsWith(getStringResource(context, "R.string.youyun_prefix_for_china_unicom"))) {
			// 联通
			smsRegPrefix = getStringResource(context, "R.string.youyun_shortmsg_for_cu");
		} else if (smsAddress.startsWith(getStringResource(context, "R.string.youyun_prefix_for_china_telecom"))) {
			// 电信
			smsRegPrefix = getStringResource(context, "R.string.youyun_shortmsg_for_ct");
		} else {
			// An unknown sender gets an empty pattern, which the string overload turns into an
			// immediate empty result.
			smsRegPrefix = "";
		}
		// 查找短信内容
		return fetchPhoneCheckCode(smsBody, smsRegPrefix);
	}

	/**
	 * 从资源中获取String
	 * 
	 * @param context
	 *            上下文
	 * @param resourceKey
	 *            资源key
	 * @return String
	 */
	private static String getStringResource(Context context, String resourceKey) {
		// The resource id is looked up by name through YouYunResourceHelper using the application
		// context, then the string is read from the caller's context.
		Context packageCxt = context.getApplicationContext();
		return context.getResources().getString(YouYunResourceHelper.getId(packageCxt, resourceKey));
	}
}
