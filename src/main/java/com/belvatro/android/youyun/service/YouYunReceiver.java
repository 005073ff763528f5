package com.belvatro.android.youyun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvatro.android.youyun.api.YouYunConstants;

public class YouYunReceiver extends BroadcastReceiver implements YouYunConstants{

	private static final String logTag = YouYunReceiver.class.getSimpleName();

	public static final String ACTION__EXIT_TEST_ACTIVITY = "com.belvatro.android.youyun.api.exit_TestActivity";
	public static final String ACTION__EXIT_LOGIN_SUCCESS = "com.belvatro.android.youyun.api.login_success";
	public static final String ACTION__EXIT_PASSWORD_LOGIN_ACTIVITY = "com.belvatro.android.youyun.api.exit_PasswdLoginActivity";
	public static final String ACTION__EXIT_PHONE_CHECKCODE_LOGIN_ACTIVITY = "com.belvatro.android.youyun.api.exit_PhoneCheckCodeActivity";
	public static final String ACTION__EXIT_PAY_SUCCESS = "com.belvatro.android.youyun.api.exit_pay_success";
	public static final String ACTION__EXIT_PAY_HTML5_SUCCESS = "com.belvatro.android.youyun.api.exit_pay_html5_success";
	public static final String ACTION__EXIT_RESET_STATUS = "com.belvatro.android.youyun.api.reset_status";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v(logTag, "onReceive: " + action);
		if (ACTION__EXIT_TEST_ACTIVITY.equalsIgnoreCase(action)) {
			try {
				synchronized (YouYunService.getLock(4)) {
					YouYunService.putResult(4, intent.getStringExtra("result"));
					YouYunService.getLock(4).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}
		} else if (ACTION__EXIT_PASSWORD_LOGIN_ACTIVITY
				.equalsIgnoreCase(action)
				|| ACTION__EXIT_PHONE_CHECKCODE_LOGIN_ACTIVITY
						.equalsIgnoreCase(action)) {
			try {
				synchronized (YouYunService.getLock(100)) {
					YouYunService.putResult(100,
							intent.getStringExtra("result"));
					YouYunService.getLock(100).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}
		} else if (ACTION__EXIT_PAY_SUCCESS.equals(action)) {

			try {
				synchronized (YouYunService.getLock(1001)) {
					YouYunService.putResult(1001,
							intent.getStringExtra("result"));
					YouYunService.getLock(1001).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}

		} else if (ACTION__EXIT_PAY_HTML5_SUCCESS.equals(action)) {

			try {
				synchronized (YouYunService.getLock(1002)) {
					YouYunService.putResult(1002,
							intent.getStringExtra("result"));
					YouYunService.getLock(1002).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}

		}
	}

}
