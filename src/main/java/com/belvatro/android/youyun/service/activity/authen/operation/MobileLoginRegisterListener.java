package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * The context is pushed before the register screen opens, so its back handler can pop it and
 * restore the user id and region code. The constructor takes the region code before the user id.
 */
class MobileLoginRegisterListener implements View.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginRegisterListener(MobileLoginOperation mobileloginoperation) {
        operation = mobileloginoperation;
    }

    @Override
    public void onClick(View view) {
        String s = operation.getUserId();
        String s1 = operation.getRegionCode();
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(operation.mOperation, s, s1, false));
        new MobileRegisterOperation(operation.mActivity, s1, s);
    }
}
