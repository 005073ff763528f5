/*
 * Forwards the back button on the check-code screen to the operation's onGoBack and leaves the
 * choice of screen to that method.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class CheckCodeBackListener implements View.OnClickListener {
    final CheckCodeOperation operation;

    CheckCodeBackListener(CheckCodeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.onGoBack();
    }
}
