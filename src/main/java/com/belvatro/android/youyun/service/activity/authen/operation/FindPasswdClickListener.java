/*
 * Handles a tap on the find-password control of a password login screen: it pushes the typed
 * mobile number and region code as a context on the shared operation stack, then opens the mobile
 * find-password screen.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class FindPasswdClickListener implements View.OnClickListener {
    final PasswordLoginOperation poOperation;

    FindPasswdClickListener(PasswordLoginOperation poOperation) {
        this.poOperation = poOperation;
    }
    @Override
    public void onClick(View v) {

        String privMobileNum = poOperation.getUserIdInput();
        String regionCode = poOperation.getRegionCodeInput();
        OperationContext currOpContext = new OperationContext(this.poOperation.mOperation, privMobileNum, regionCode, false);
        BaseOperation.mOpContextManager.pushOperationContext(currOpContext);

        // The typed number and region are passed on only while the region label exists and is not
        // GONE; otherwise the screen opens with both fields empty.
        if (poOperation.regionCodeLabel != null && poOperation.regionCodeLabel.getVisibility() != View.GONE) {
            new MobileFindPasswdOperation(poOperation.mActivity, regionCode, privMobileNum);
        } else {
            new MobileFindPasswdOperation(poOperation.mActivity, "", "");
        }
    }
}
