/*
 * Click handler that goes back to the previous login screen. It pops the last saved operation
 * context and opens a password login if that context records one, or a mobile login otherwise,
 * passing on the context's region code and user id.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class LoginTypeClickListener implements android.view.View.OnClickListener {
	final MobileRegisterOperation registerOperation;

	LoginTypeClickListener(MobileRegisterOperation registerOperation) {
		this.registerOperation = registerOperation;
	}

	@Override
	public void onClick(View v) {
		OperationContext opContext = BaseOperation.mOpContextManager.popOperationContext();
		if (opContext.getOperation() == OperationContext.OP_PASSWD_LOGIN) {
			new PasswordLoginOperation(registerOperation.mActivity, opContext.getRegionCode(), opContext.getUserId());
		} else {
			new MobileLoginOperation(registerOperation.mActivity, opContext.getRegionCode(), opContext.getUserId());
		}
	}
}
