/*
 * Drives the activity's single loading dialog from handler messages: what 0 creates a
 * non-cancelable dialog in activity.mPd if there is none and shows it if hidden, what 1 dismisses
 * it if showing, and any other value is ignored.
 */
package com.belvatro.android.youyun.service.activity.authen;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

class ProgressHandler extends Handler {

	final BaseAuthenActivity activity;

	ProgressHandler(BaseAuthenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // SHOW
			// The dialog is created once and reused, so repeated SHOW messages never stack a
			// second dialog.
			if (activity.mPd == null) {
				activity.mPd = new ProgressDialog(activity);
				activity.mPd.setMessage(activity.getResources().getString(YouYunResourceHelper.getId(activity.mContext, "R.string.youyun_loading")));
				activity.mPd.setCancelable(false);
			}
			if (!activity.mPd.isShowing()) {
				activity.mPd.show();
			}
			break;

		case 1: // CANCEL
			if (activity.mPd != null && activity.mPd.isShowing()) {
				activity.mPd.dismiss();
			}
			break;

		default:
			break;
		}
	}
}
