/*
 * Keeps pay-page navigation inside the WebView and, when a page finishes loading, asks the
 * activity's handler to dismiss loading.
 */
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
		// Every link is logged and loaded in the same view, and returning true tells the WebView
		// the app has handled the navigation itself.
		Log.v(PayPageActivity.TAG, "url: " + url);
		view.loadUrl(url);
		return true;
    }
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		// Only delegates to the default behaviour.
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		// mHandler receives CANCEL only while showLoading is set.
		if (activity.showLoading) {
			activity.mHandler.sendEmptyMessage(activity.CANCEL);
		}
		super.onPageFinished(view, url);
	}
}
