/*
 * Click handler that logs in with the ticket already stored for this app. It looks the ticket up
 * by package name and, when one exists, broadcasts login success with the ticket's string form and
 * posts a report item.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;

import java.util.HashMap;
import java.util.Map;

class TicketLoginListener implements View.OnClickListener {
    final PasswdSettingOperation mOwner;

    TicketLoginListener(PasswdSettingOperation owner) {
        mOwner = owner;
    }

    @Override 
    public void onClick(View v) {
        final OperationConfig operationConfig = mOwner.mActivity.getOperationConfig();
	if (null == operationConfig)
	    return;

        Map params = new HashMap();

        params.put("appPackageName", operationConfig.getAppPackageName());
        
        // A null result means no ticket is stored, and the click then does nothing at all: no
        // broadcast and no report.
        YouYunTicket ticket = YouYunAuthenManager.getTicket(params, mOwner.mActivity.getYouYunDbAdapter(), false);
        if (null != ticket){
            String action = "com.belvatro.android.youyun.api.login_success";
            mOwner.mActivity.sendBroadcast(action, ticket.toString());
            YouYunDataReportHelper.getInstance().postDataItem("key18");
        }
    }
}
