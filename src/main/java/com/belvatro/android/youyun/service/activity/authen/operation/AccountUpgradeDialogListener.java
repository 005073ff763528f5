/*
 * Dialog button handler that saves the login screen's current user id and region code as an
 * operation context on the shared stack, then switches the activity to the account-upgrade screen.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.DialogInterface;

class AccountUpgradeDialogListener implements DialogInterface.OnClickListener {
    final PasswordLoginOperation mOwner;

    AccountUpgradeDialogListener(PasswordLoginOperation owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String userId = mOwner.getUserIdInput();
        String regionCode = mOwner.getRegionCodeInput();
        OperationContext opContext = new OperationContext(mOwner.mOperation, userId, regionCode, false);
        // The context is pushed before the upgrade screen is constructed, so it is already on the
        // stack when that screen starts.
        BaseOperation.mOpContextManager.pushOperationContext(opContext);

        new AccountUpgradeOperation(mOwner.mActivity);
    }
}
