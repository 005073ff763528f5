/*
 * On a click, reports result 102 with the exit-pay key and both flags true through the pay page's
 * sendPayResult, then closes that page.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class ExitPayDialogListener implements DialogInterface.OnClickListener {
    ExitPayDialogListener(PayPageActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.sendPayResult(102, null, "com.belvatro.android.youyun.api.exit_pay_html5_success", true, true);
        activity.finish();
    }

    final PayPageActivity activity;
}
