/*
 * Handles a tap on the register control of a password login screen: it pushes the typed number and
 * region as a context on the shared stack, then opens the mobile register screen.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

//Password Login Controls Listeners
class RegisterClickListener implements View.OnClickListener {
    final PasswordLoginOperation poOperation;

    RegisterClickListener(PasswordLoginOperation poOperation) {
        this.poOperation = poOperation;
    }

    @Override
    public void onClick(View v) {
        String privMobileNum = poOperation.getUserIdInput();//保存当前输入的号码和区号
        String regionCode = poOperation.getRegionCodeInput();
        OperationContext currOpContext = new OperationContext(this.poOperation.mOperation,
                privMobileNum,
                regionCode,
                false);
        BaseOperation.mOpContextManager.pushOperationContext(currOpContext);

        // The typed number is not passed on: the register screen opens with the default region
        // code and an empty mobile field.
        new MobileRegisterOperation(
                poOperation.mActivity,
                poOperation.defaultRegionCode,
                "");
    }
}
