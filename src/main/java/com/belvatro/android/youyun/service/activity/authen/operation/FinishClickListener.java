/*
 * Finish-screen click handler that clears the stored ticket through the password-setting
 * operation, then closes the activity.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

//完成界面的点击事件监听
class FinishClickListener implements View.OnClickListener {
	final PasswdSettingOperation mOwner;
	
	FinishClickListener(PasswdSettingOperation owner){
		mOwner = owner;
	}
	
    @Override 
    public void onClick(View v) {
	mOwner.clearTicket();
	mOwner.mActivity.finish();
    }

}
