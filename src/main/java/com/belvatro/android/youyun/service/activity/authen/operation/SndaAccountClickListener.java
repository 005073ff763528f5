/*
 * Click handler that sends the password screen toward mobile login: returnToMobileLogin when the
 * AllowSndaAccount setting is "1", goToMobileLogin for any other value.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.util.YouYunConfigHelper;

class SndaAccountClickListener implements View.OnClickListener {
    final PasswordLoginOperation mOwner;

    SndaAccountClickListener(PasswordLoginOperation owner) {
        mOwner = owner;
    }

    @Override 
    public void onClick(View v) {
    	String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mOwner.mActivity.getOperationConfig().getAppPackageName(), mOwner.mActivity.getYouYunDbAdapter());
        if(allowSndaAccount.equals("1"))
            mOwner.returnToMobileLogin();
        else
            mOwner.goToMobileLogin();
    }
}
