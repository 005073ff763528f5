/*
 * Turns an Alipay result message into a JSON callback for the pay page's web view. Message 10000
 * carries a ';'-separated result string, which is parsed into JSON. Its resultStatus picks the
 * return_code and message, and these are placed in a javascript: URL that calls the page's
 * jsCallback function. Any exception along the way sends the generic failure JSON through the same
 * callback.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;


import org.json.JSONObject;

class AlipayResultHandler extends Handler {
	final PayPageActivity activity;

	AlipayResultHandler(PayPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d(PayPageActivity.TAG, "alipayHelper handleMessage: " + msg);
		try {
			String jsString = "";
			switch (msg.what) {
			case 10000:
				String params = msg.obj == null ? "" : (String) msg.obj;
				JSONObject jsonObj = PayPageActivity.parseQuery(params, ";");
				String statusStr = jsonObj.optString("resultStatus", "{}");
				// The first and last characters are stripped, so a value such as {9000} becomes
				// 9000 and the "{}" default becomes empty.
				statusStr = statusStr.substring(1, statusStr.length() - 1);
				String resultStr = jsonObj.optString("result", "{}");
				resultStr = resultStr.substring(1, resultStr.length() - 1);
				String orderStr = resultStr;
				// 14 is the length of out_trade_no=" including the quote, so start lands on the
				// first character of the order number.
				int start = orderStr.indexOf("out_trade_no=\"") + 14;
				int end = orderStr.indexOf("\"&", start);
				String merchantOrderNo = "";
				// The contains check is needed because a missing key gives indexOf -1, which still
				// yields start 13.
				if (orderStr.contains("out_trade_no=\"") && end > start) {
					merchantOrderNo = orderStr.substring(start, end);
				}
				String noMs = "";
				if (statusStr.equals("9000")) {// status为完成状态
					noMs = "{\"return_code\":0,\"return_message\":\"success\"}";
				} else if (statusStr.equals("6001")) {// status为取消状态
					noMs = "{\"return_code\":-1,\"return_message\":\"支付已取消\"}";
				} else {// 其他状态
					noMs = "{\"return_code\":-1,\"return_message\":\"faliled\"}";
				}
				jsString = "javascript:(function () { " + activity.jsCallback + "('" + noMs + "');})()";
				activity.webView.loadUrl(jsString);
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			String noMs = "";
			noMs = "{\"return_code\":-1,\"return_message\":\"faliled\"}";
			String jsString = "javascript:(function () { " + activity.jsCallback + "('" + noMs + "');})()";
			activity.webView.loadUrl(jsString);
		}
	}
}
