/*
 * Takes messages from the SMS observer, whose obj must be a YouYunSmsHelper.SmsInfo, logs each one
 * and passes only the message body to the activity's current operation.
 */
package com.belvatro.android.youyun.service.activity.authen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvatro.android.youyun.api.util.YouYunSmsHelper;

class SmsHandler extends Handler {

	final BaseAuthenActivity activity;

	SmsHandler(BaseAuthenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		YouYunSmsHelper.SmsInfo smsInfo = (YouYunSmsHelper.SmsInfo) msg.obj;
		Log.i(BaseAuthenActivity.logTag, "mSmsHandler: " + smsInfo.toString());
		// mCurrentOperation is read when the message is delivered, so the body goes to whichever
		// operation was set last through setOperation.
		activity.mCurrentOperation.onShortMsgReceived(smsInfo.getSmsbody());
	}
}
