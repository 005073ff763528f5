/*
 * Dialog button listener that finishes the held PayBankActivity, whichever button it is attached
 * to; it ignores the dialog and the button index.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class BankFinishClickListener implements DialogInterface.OnClickListener {

    final PayBankActivity activity;

    BankFinishClickListener(PayBankActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
