/*
 * Click handler that clears the setting operation's ticket, pops the last saved step from the
 * shared context stack, and rebuilds the login, password reset or register screen with the phone
 * and region shown on the labels.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class ContextNavigateClickListener implements View.OnClickListener {

    final PasswdSettingOperation operation;

    ContextNavigateClickListener(PasswdSettingOperation settingOperation) {
        super();
        operation = settingOperation;
    }

    public void onClick(View view) {
        operation.clearTicket();

        String phone = operation.phoneNumberLabel.getText().toString();

        String regionCode = operation.regionCodeLabel.getText().toString();

        // If the popped step is none of those three, no screen is opened.
        OperationContext context = BaseOperation.getOperationContextManager().popOperationContext();

        // return to the operation that led here
        if (context.getOperation() == OperationContext.OP_MOBILE_LOGIN) {

            new MobileLoginOperation(operation.mActivity, regionCode, phone);

        } else if (context.getOperation() == OperationContext.OP_RESET_PASSWD) {

            new MobileFindPasswdOperation(operation.mActivity,regionCode, phone);

        } else if (context.getOperation() == OperationContext.OP_REGISTER) {

            new MobileRegisterOperation(operation.mActivity,regionCode, phone);
        }
    }
}
