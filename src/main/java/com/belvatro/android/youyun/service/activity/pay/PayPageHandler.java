package com.belvatro.android.youyun.service.activity.pay;

import android.os.Handler;
import android.os.Message;

class PayPageHandler extends Handler {
	final PayPageActivity activity;

	PayPageHandler(PayPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// For MSG_PAY_RESULT and MSG_GO_ALIPAY, obj must be a String. For MSG_CLOSE the argument
		// travels in arg1. Other codes are ignored.
		switch (msg.what) {
		case PayPageActivity.MSG_PAY_RESULT:
			activity.setResultJson((String) msg.obj);
			break;
		case PayPageActivity.MSG_GO_LOGIN:
			activity.finishPayPage();
			break;
		case PayPageActivity.MSG_CLOSE:
			activity.closeWithResult(msg.arg1);
			break;
		case PayPageActivity.MSG_GO_ALIPAY:
			activity.startAlipay((String) msg.obj);
			break;
		}
	}
}
