package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.util.YouYunConfigHelper;

/**
 * Only an exact "1" from the config helper enables the user id field. Any other value sets up the
 * close button instead.
 */
class SndaAccountListener implements View.OnClickListener {
    final MobileLoginOperation operation;

    SndaAccountListener(MobileLoginOperation mobileloginoperation) {
        operation = mobileloginoperation;
    }

    @Override
    public void onClick(View view) {
        if (YouYunConfigHelper.getAllowSndaAccount(operation.mActivity.getOperationConfig().getAppPackageName(), operation.mActivity.getYouYunDbAdapter()).equals("1")) {
            operation.setupUserIdEdit();
        } else {
            operation.backToPasswordLogin();
        }
    }
}
