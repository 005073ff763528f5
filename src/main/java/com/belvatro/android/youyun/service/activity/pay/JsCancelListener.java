/*
 * Cancels the pending JsResult when its dialog is cancelled without a button, such as by the back
 * key, so the page script is not left waiting.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnCancelListener {

    final PayBankActivity.BankChromeClient client;

    final JsResult result;

    JsCancelListener(PayBankActivity.BankChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }

}
