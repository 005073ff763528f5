/*
 * Each constant names one step of the login, registration, password reset, region selection,
 * binding and upgrade screens.
 */
package com.belvatro.android.youyun.service.authen;

/**
 * 认证界面的动作，与OperationContext的操作一一对应（随Intent传递，enum可序列化）
 */
public enum AuthenAction {
	MOBILE_LOGIN,
	PASSWD_LOGIN,
	REGISTER,
	PASSWD_SETTING_IN_REGISTER,
	RESET_PASSWD,
	PASSWD_SET_IN_RESET,
	CHECKCODE_LOGIN,
	SELECT_COUNTRY_CODE,
	ACCOUNT_SMS_BIND,
	ACCOUNT_UPGRADE,
	CHECKCODE_VERIFY
}
