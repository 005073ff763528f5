/*
 * Login button handler for the password screen. It checks the account field, adds the region code
 * prefix when configured, checks the format and the password, then starts the owner's
 * PasswordLoginTask with these inputs and the app configuration. Each failed check shows a message
 * and returns before any request is made.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;

import java.util.HashMap;
import java.util.Map;

//登录界面登陆点击事件
class PasswordLoginClickListener implements View.OnClickListener {
    final PasswordLoginOperation mOwner;

    PasswordLoginClickListener(PasswordLoginOperation owner) {
        mOwner = owner;
    }

    @Override 
        public void onClick(View v) {
        	YouYunDataReportHelper.getInstance().postDataItem("key13");
        	
        	// 获得用户账号
        	String userId = mOwner.userIdEdit.getText().toString();
            // The empty-account message depends on the AllowSndaAccount setting: "0" gives the
            // phone-number message, any other value the account message.
            if (StringUtils.isEmpty(userId)) {
            	String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mOwner.mActivity.getOperationConfig().getAppPackageName(), mOwner.mActivity.getYouYunDbAdapter());
                if(allowSndaAccount.equals("0"))
                    mOwner.showErrorMessage(mOwner.getString("R.string.youyun_empty_phone_number"));
                else
                    mOwner.showErrorMessage(mOwner.getString("R.string.youyun_empty_account"));
                return;
            }
            
            // 获得国家码
            String countryCode = mOwner.getString("R.string.youyun_default_region_code");
            if (mOwner.regionCodeLabel != null){
                String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mOwner.mActivity.getOperationConfig().getAppPackageName(), mOwner.mActivity.getYouYunDbAdapter());
                // The label text is prepended only when the label exists and the setting is "0";
                // for example, a label "+1" and the input "5550100" become "+15550100".
                if(allowSndaAccount.equals("0"))
                    userId = mOwner.regionCodeLabel.getText().toString() + userId;
            }
            
            // isUserIdValid takes no arguments, so it judges the owner's own fields, not the local
            // userId built above.
            if(!mOwner.isUserIdValid()){
                mOwner.showErrorMessage(mOwner.getString("R.string.youyun_hint_phone_number_format_error"));
                return;
            }
            
            // 获得用户密码
            String password = mOwner.passwdEdit.getText().toString();
            if (StringUtils.isEmpty(password)) {
                mOwner.showErrorMessage(mOwner.getString("R.string.youyun_empty_password"));
                return;
            }
            
            final OperationConfig operationConfig = mOwner.mActivity.getOperationConfig();
	    // A missing configuration stops the login silently, after all the input checks have
	    // passed.
	    if (null == operationConfig)
	        return;

            Map params = new HashMap();
            
            // The server receives the possibly prefixed userId.
            params.put("inputuserid", userId);
            params.put("appId", operationConfig.getAppId());
            params.put("password", password);
            params.put("logId", operationConfig.getLogId());
            
            params.put("channelId", operationConfig.getChannelId());
            params.put("promoterId", operationConfig.getPromoterId());
            params.put("appKey", operationConfig.getAppKey());
            
            // PasswordLoginTask is an inner class, so it is created through the owner instance;
            // the empty array only fills the varargs.
            mOwner.new PasswordLoginTask(params).execute(new String[0]);
        }
}
