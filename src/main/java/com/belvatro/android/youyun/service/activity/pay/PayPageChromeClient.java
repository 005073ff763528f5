/*
 * When the pay web page asks to close its window, this logs the event and reports result code 102
 * with the exit action string, then finishes the activity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayPageChromeClient extends WebChromeClient
{
	final PayPageActivity activity;
	
	PayPageChromeClient(final PayPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		Log.v(PayPageActivity.TAG, "pay page closed");
		// The result is sent before finish() so it goes out while the activity is still running.
		activity.sendPayResult(102, null, "com.belvatro.android.youyun.api.exit_pay_html5_success", false);
		activity.finish();
	}
}
