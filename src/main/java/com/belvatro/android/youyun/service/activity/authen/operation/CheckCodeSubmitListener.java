/*
 * Passes the submit tap on the check-code screen straight to onSubmitCheckCode on its operation;
 * no input is checked here.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class CheckCodeSubmitListener implements View.OnClickListener {
    final CheckCodeOperation operation;

    CheckCodeSubmitListener(CheckCodeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.onSubmitCheckCode();
    }
}
