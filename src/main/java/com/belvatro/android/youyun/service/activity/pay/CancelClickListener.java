/*
 * Dialog button listener that reports result code 103 with no data through sendPayResult and then
 * finishes the activity; the report goes out before finish.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BasePayActivity activity;

    CancelClickListener(BasePayActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendPayResult(103, null);
        activity.finish();
    }

}
