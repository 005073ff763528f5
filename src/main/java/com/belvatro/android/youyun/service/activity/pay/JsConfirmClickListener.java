/*
 * Dialog button listener that confirms the pending JsResult of a page script dialog, so the
 * waiting script call goes on as accepted.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {

    final PayBankActivity.BankChromeClient client;

    final JsResult result;

    JsConfirmClickListener(PayBankActivity.BankChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }

}
