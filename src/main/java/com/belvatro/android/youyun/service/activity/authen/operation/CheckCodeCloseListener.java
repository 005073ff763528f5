/*
 * Closes the whole authentication activity from the check-code screen instead of returning to an
 * earlier step.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class CheckCodeCloseListener implements View.OnClickListener {
    final CheckCodeOperation operation;

    CheckCodeCloseListener(CheckCodeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.mActivity.finish();
    }
}
