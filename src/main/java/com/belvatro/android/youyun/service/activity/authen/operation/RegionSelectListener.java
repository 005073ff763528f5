/*
 * Opens the region code screen in the same way as the region picker listener. It hides the
 * keyboard when a field has focus, pushes a return context, and opens the picker seeded with the
 * current label.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class RegionSelectListener implements View.OnClickListener {
    final MobileOperation operation;

    RegionSelectListener(MobileOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        if (operation.mUserIdEdit.isFocused() || operation.mCheckCodeEdit.isFocused()) {
            operation.mActivity.hideInputMethod();
        }
        // The push must come before the new screen is built, since that screen's selection or back
        // button pops this context to decide which screen to rebuild.
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(operation.mOperation, operation.getUserId(), operation.getRegionCode(), false));
        new SelectRegionCodeOperation(operation.mActivity, OperationContext.OP_SELECT_COUNTRY_CODE, operation.mRegionCodeLabel.getText().toString());
    }
}
