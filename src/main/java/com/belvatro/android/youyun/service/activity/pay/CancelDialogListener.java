/*
 * Button listener whose click does nothing, so the dialog's own dismissal on a button press is the
 * only effect.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(PayPageActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

    final PayPageActivity activity;
}
