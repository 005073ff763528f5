package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.util.YouYunConfigHelper;

/**
 * Only an exact "1" from the config helper opens password login with the typed input. Any other
 * value goes back to password login with the saved input.
 */
class SndaAccountListener implements View.OnClickListener {
    final MobileLoginOperation operation;

    SndaAccountListener(MobileLoginOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        if (YouYunConfigHelper.getAllowSndaAccount(operation.mActivity.getOperationConfig().getAppPackageName(), operation.mActivity.getYouYunDbAdapter()).equals("1")) {
            operation.goToPasswordLogin();
        } else {
            operation.backToPasswordLogin();
        }
    }
}
