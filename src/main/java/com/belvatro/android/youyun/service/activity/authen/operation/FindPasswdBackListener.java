/*
 * Returns from the find-password screen to the login screen saved on the context stack, carrying
 * back the stored region code and user id.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class FindPasswdBackListener implements View.OnClickListener {
    final MobileFindPasswdOperation operation;

    FindPasswdBackListener(MobileFindPasswdOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        OperationContext opContext = BaseOperation.mOpContextManager.popOperationContext();
        // Unlike the upgrade screen's back button, any context other than password login falls
        // back to mobile login, so a screen is always opened.
        if (opContext.getOperation() == OperationContext.OP_PASSWD_LOGIN) {
            new PasswordLoginOperation(operation.mActivity, opContext.getRegionCode(), opContext.getUserId());
        } else {
            new MobileLoginOperation(operation.mActivity, opContext.getRegionCode(), opContext.getUserId());
        }
        return;
    }
}
