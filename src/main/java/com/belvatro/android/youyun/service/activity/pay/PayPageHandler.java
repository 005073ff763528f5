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
		// For 301 and 304, obj must be a String. For 303 the argument travels in arg1. Other codes
		// are ignored.
		switch (msg.what) {
		case 301:
			activity.setResultJson((String) msg.obj);
			break;
		case 302:
			activity.finishPayPage();
			break;
		case 303:
			activity.makeResultCodeJson(msg.arg1);
			break;
		case 304:
			activity.startAlipay((String) msg.obj);
			break;
		}
	}
}
