/*
 * Tourist login click: it first deletes the app's stored ticket, then either starts a new ticket
 * login task when no earlier tourist login is recorded, or shows the tourist upgrade dialog.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

class TouristLoginClickListener implements View.OnClickListener {
    final PasswordLoginOperation mOwner;

    TouristLoginClickListener(PasswordLoginOperation owner) {
        mOwner = owner;
    }

    @Override 
    public void onClick(View v) {
        OperationConfig operationConfig = mOwner.mActivity.getOperationConfig();

        // The ticket is deleted before either branch, so the dialog path also proceeds without a
        // stored ticket.
        mOwner.mActivity.getYouYunDbAdapter().deleteTicket(operationConfig.getAppPackageName(), false); 

        YouYunTicket touristTicket = YouYunAuthenManager.getLastTouristLoginInfo(operationConfig.getAppPackageName(), mOwner.mActivity.getYouYunDbAdapter());
        if (null == touristTicket) {
            // Null is passed because there is no earlier tourist ticket to reuse.
            mOwner.new TicketLoginTask(null).execute(new String[0]);
        } else {
            mOwner.showTouristUpgradeDialog();
        }
    }
}
