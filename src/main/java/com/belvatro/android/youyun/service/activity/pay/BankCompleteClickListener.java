/*
 * Dialog button handler for the bank payment screen that ends it through finishWithResult,
 * whichever button was pressed.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class BankCompleteClickListener implements DialogInterface.OnClickListener {

    final PayBankActivity activity;

    BankCompleteClickListener(PayBankActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }

}
