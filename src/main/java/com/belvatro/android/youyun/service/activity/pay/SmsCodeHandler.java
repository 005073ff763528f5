/*
 * Takes SMS messages posted to it, extracts a verification code with YouYunSmsMatcher, and passes
 * that code to PayManager.SetSMSCode in the pay page's script by loading a javascript: URL in
 * PayPageActivity's WebView. As a default-constructed Handler it runs on the looper of the thread
 * that created it, which must be the WebView's thread for loadUrl.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunSmsHelper;
import com.belvatro.android.youyun.service.util.YouYunSmsMatcher;

class SmsCodeHandler extends Handler {
    SmsCodeHandler(PayPageActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        try {
            // msg.obj must be a SmsInfo; any other object, a null, or an error while matching is
            // caught and logged, so a bad message is dropped.
            YouYunSmsHelper.SmsInfo smsInfo = (YouYunSmsHelper.SmsInfo) msg.obj;
            Log.i(PayPageActivity.TAG, "mSmsHandler: " + smsInfo.toString());
            String phoneCheckCode = YouYunSmsMatcher.fetchPhoneCheckCode(activity, smsInfo.getPhoneNumber(),
                    smsInfo.getSmsbody());
            Log.v(PayPageActivity.TAG, "phoneCheckCode:[" + phoneCheckCode + "]");
            if (StringUtils.isNotEmpty(phoneCheckCode)) {
                // Hand the verification code from the SMS over to the pay page's script
                String jsStatement = "javascript:(function () { PayManager.SetSMSCode (" + toJsString(phoneCheckCode)
                        + ");" + "})()";
                activity.webView.loadUrl(jsStatement);
            }
        } catch (Exception e) {
            Log.e(PayPageActivity.TAG, e.getMessage(), e);
        }
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    final PayPageActivity activity;
}
