/*
 * Handles the back button on the account upgrade screen. It pops the saved operation context and
 * rebuilds the login screen that the context names, passing back the stored region code and user
 * id.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class AccountUpgradeBackListener implements View.OnClickListener {
    final AccountUpgradeOperation operation;

    AccountUpgradeBackListener(AccountUpgradeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        OperationContext opContext = BaseOperation.mOpContextManager.popOperationContext();
        // Only the mobile login and password login contexts reopen a screen. Any other operation
        // is popped and dropped, and nothing is shown.
        if (opContext.getOperation() == OperationContext.OP_MOBILE_LOGIN) {
            new MobileLoginOperation(operation.mActivity, opContext.getRegionCode(), opContext.getUserId());
        } else if (opContext.getOperation() == OperationContext.OP_PASSWD_LOGIN) {
            new PasswordLoginOperation(operation.mActivity, opContext.getRegionCode(), opContext.getUserId());
        }
        return;
    }
}
