package com.belvatro.android.youyun.service.activity.pay;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PayPageWebViewClient extends WebViewClient
{
	final PayPageActivity activity;
	
	PayPageWebViewClient(final PayPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v(PayPageActivity.TAG, "url: " + url);
		// Every link loads inside this WebView. Returning true keeps the system from opening it
		// elsewhere.
		view.loadUrl(url);
		return true;
    }
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		// mHandler receives message 1 only while showLoading is set.
		if (activity.showLoading) {
			((PayPageActivity) activity).mHandler.sendEmptyMessage(1);
		}
		super.onPageFinished(view, url);
	}
}
