package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * Listener used for handle region drop down button event.
 */
class RegionDropDownClickListener implements View.OnClickListener
{
    
    final PasswordLoginOperation owner;

    
    RegionDropDownClickListener(PasswordLoginOperation owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void onClick(View v)
    {
        String curUserIdInput = owner.getUserIdInput();
        String curRegionCodeInput = owner.getRegionCodeInput();

        // Push current password login to operation context
        BaseOperation.mOpContextManager.pushOperationContext(new OperationContext(
                owner.mOperation, curUserIdInput, curRegionCodeInput,false));

        // Start region code selection operation
        new SelectRegionCodeOperation(owner.mActivity, OperationContext.OP_SELECT_COUNTRY_CODE, curRegionCodeInput);
    }
}
