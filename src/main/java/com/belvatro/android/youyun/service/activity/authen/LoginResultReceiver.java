/*
 * Finishes the BaseAuthenActivity it was built with when a login broadcast arrives. On
 * login_success it first stores the result extra (missing or empty becomes ""), on reset_status it
 * finishes without touching the stored result, and it ignores any other action.
 */
package com.belvatro.android.youyun.service.activity.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver {

	final BaseAuthenActivity activity;

	LoginResultReceiver(BaseAuthenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.belvatro.android.youyun.api.login_success".equals(intent.getAction())) {
			// 登录成功，或者，返回退出了登录
			activity.setLoginResult(intent.getStringExtra("result"));
			// 结束当前Activity
			activity.finish();
		} else if ("com.belvatro.android.youyun.api.reset_status".equals(intent.getAction())) {
			// 返回重新登录
			// 结束当前Activity
			activity.finish();
		}
	}
}
