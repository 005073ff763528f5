/*
 * Dialog button handler on the mobile login screen that opens the account upgrade screen. It saves
 * the current operation, user id and region code first.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.DialogInterface;

/**
 * Pushes the current context first, so AccountUpgradeBackListener has one to pop when the user
 * leaves the upgrade screen.
 */
class MobileLoginUpgradeDialogListener implements android.content.DialogInterface.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginUpgradeDialogListener(MobileLoginOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String userId = operation.getUserId();
        String regionCode = operation.getRegionCode();
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(operation.mOperation, userId, regionCode, false));
        // Unlike the register and find-password paths, only the activity is passed, so the upgrade
        // screen gets no user id or region code.
        new AccountUpgradeOperation(operation.mActivity);
    }
}
