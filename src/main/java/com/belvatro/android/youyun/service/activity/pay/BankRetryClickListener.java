package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class BankRetryClickListener implements DialogInterface.OnClickListener {

    final PayBankActivity activity;

    BankRetryClickListener(PayBankActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }

}
