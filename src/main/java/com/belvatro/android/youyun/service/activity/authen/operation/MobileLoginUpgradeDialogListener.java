package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.DialogInterface;

/**
 * Pushes the current context first, so AccountUpgradeBackListener has one to pop when the user
 * leaves the upgrade screen.
 */
class MobileLoginUpgradeDialogListener implements android.content.DialogInterface.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginUpgradeDialogListener(MobileLoginOperation mobileloginoperation) {
        operation = mobileloginoperation;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = operation.getUserId();
        String s1 = operation.getRegionCode();
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(operation.mOperation, s, s1, false));
        new AccountUpgradeOperation(operation.mActivity);
    }
}
