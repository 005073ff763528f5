/*
 * Click handler that opens the user-contract URL, taken from a string resource, through the owning
 * screen's activity.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class UserContractListener implements View.OnClickListener {
	final PasswdSettingOperation mOwner;
	
	UserContractListener(PasswdSettingOperation owner){
		mOwner = owner;
	}

	@Override
	public void onClick(View v) {
		mOwner.mActivity.openUrl(mOwner.getString("R.string.youyun_user_contract_url"));
	}
}
