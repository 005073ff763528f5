/*
 * Receives broadcasts from the service's screens and hands their "result" string extra back to the
 * binder thread blocked in YouYunServiceBinder.waitForLock. For each recognised action it picks
 * the matching WHAT__ type, stores the result with YouYunService.putResult and wakes a waiter on
 * that type's lock object. Both login actions share the WHAT__LOGIN slot. Actions not matched here
 * are only logged.
 */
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
		// The test and login actions are compared ignoring case, but the two pay actions use exact
		// equals.
		if (ACTION__EXIT_TEST_ACTIVITY.equalsIgnoreCase(action)) {
			try {
				// The result is stored inside the same monitor and before notify, because the
				// waiter loops on hasResult, and a notify with no stored result would send it back
				// to wait.
				synchronized (YouYunService.getLock(WHAT__TEST_ACTIVITY)) {
					YouYunService.putResult(WHAT__TEST_ACTIVITY, intent.getStringExtra("result"));
					// notify wakes only one thread waiting on this lock.
					YouYunService.getLock(WHAT__TEST_ACTIVITY).notify();
				}
			} catch (Exception e) {
				// Any exception is logged and not rethrown.
				Log.e(logTag, e.toString(), e);
			}
		} else if (ACTION__EXIT_PASSWORD_LOGIN_ACTIVITY
				.equalsIgnoreCase(action)
				|| ACTION__EXIT_PHONE_CHECKCODE_LOGIN_ACTIVITY
						.equalsIgnoreCase(action)) {
			try {
				synchronized (YouYunService.getLock(WHAT__LOGIN)) {
					YouYunService.putResult(WHAT__LOGIN,
							intent.getStringExtra("result"));
					YouYunService.getLock(WHAT__LOGIN).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}
		} else if (ACTION__EXIT_PAY_SUCCESS.equals(action)) {

			try {
				synchronized (YouYunService.getLock(WHAT__PAY_SERVICE)) {
					YouYunService.putResult(WHAT__PAY_SERVICE,
							intent.getStringExtra("result"));
					YouYunService.getLock(WHAT__PAY_SERVICE).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}

		} else if (ACTION__EXIT_PAY_HTML5_SUCCESS.equals(action)) {

			try {
				synchronized (YouYunService.getLock(WHAT__PAY_HTML5)) {
					YouYunService.putResult(WHAT__PAY_HTML5,
							intent.getStringExtra("result"));
					YouYunService.getLock(WHAT__PAY_HTML5).notify();
				}
			} catch (Exception e) {
				Log.e(logTag, e.toString(), e);
			}

		}
	}

}
