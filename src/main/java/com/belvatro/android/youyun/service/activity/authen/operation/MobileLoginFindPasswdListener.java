/*
 * Opens the find-password screen from mobile login, carrying the user id and region code entered
 * so far.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * The context is pushed before the find-password screen opens, so its back handler can pop it and
 * restore the user id and region code. The constructor takes the region code before the user id.
 */
class MobileLoginFindPasswdListener implements View.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginFindPasswdListener(MobileLoginOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        // Both values are read once, so the pushed context and the new screen get exactly the same
        // user id and region code.
        String userId = operation.getUserId();
        String regionCode = operation.getRegionCode();
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(operation.mOperation, userId, regionCode, false));
        new MobileFindPasswdOperation(operation.mActivity, regionCode, userId);
    }
}
