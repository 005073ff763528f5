/*
 * Handles result messages from the Alipay helper on the pay screen. A what of 10000 carries a
 * semicolon-separated key=value string. From it the handler takes resultStatus and result, pulls
 * out_trade_no from result, and reports 101 to the activity only when the status is 9000. Other
 * what values are ignored, and any failure while parsing is printed and dropped.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

class PayTypeAlipayResultHandler extends Handler {

    final PayActivity activity;

    PayTypeAlipayResultHandler(PayActivity ref) {
        this.activity = ref;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(PayActivity.TAG, "alipayHelper handleMessage: " + msg);

        try {
            switch (msg.what) {

                case 10000:
                    String s = (msg.obj == null) ? "" : (String) msg.obj;
                    JSONObject json = PayActivity.parseKeyValues(s, ";");
                    String resultStatus = json.optString("resultStatus", "{}");
                    // Each value is taken to be wrapped in braces, so {9000} becomes 9000. The {}
                    // default becomes empty and never matches.
                    resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
                    String result = json.optString("result", "{}");
                    result = result.substring(1, result.length() - 1);

                    // A paid result without the order number is still reported, with no number.
                    String outTradeNo = null;
                    // Example: out_trade_no="A1"&x gives A1. If the key is missing, the contains
                    // check keeps outTradeNo null. If the number is the last field, with no "&
                    // after it, end is -1 and it also stays null.
                    int pos = result.indexOf("out_trade_no=\"") + "out_trade_no=\"".length();
                    int end = result.indexOf("\"&", pos);
                    if (result.contains("out_trade_no=\"") && end > pos)
                        outTradeNo = result.substring(pos, end);

                    if (resultStatus.equals("9000")) {
                        activity.sendPayResult(101, outTradeNo);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
