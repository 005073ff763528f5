/*
 * Requests a new check code by starting a fresh DownloadTask on the check-code operation for each
 * tap of the resend button.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class CheckCodeResendListener implements View.OnClickListener {
    final CheckCodeOperation operation;

    CheckCodeResendListener(CheckCodeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.new DownloadTask().execute(new String[0]);
    }
}
