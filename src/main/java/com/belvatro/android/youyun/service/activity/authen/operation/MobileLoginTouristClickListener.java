/*
 * Handles the tourist-login button on the mobile login screen. It clears the app's stored ticket,
 * then either starts a fresh tourist login or asks whether to upgrade an earlier tourist account.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

/**
 * The stored ticket is deleted before the last tourist info is read. With no earlier tourist
 * login, a tourist login task starts with a null ticket. Otherwise the tourist upgrade dialog is shown
 * instead.
 */
class MobileLoginTouristClickListener implements View.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginTouristClickListener(MobileLoginOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        OperationConfig operationConfig = operation.mActivity.getOperationConfig();
        // Keyed by the app package name. The lookup below uses the same name, so both act on this
        // app's records.
        operation.mActivity.getYouYunDbAdapter().deleteTicket(operationConfig.getAppPackageName(), false);
        YouYunTicket youYunTicket = YouYunAuthenManager.getLastTouristLoginInfo(operationConfig.getAppPackageName(), operation.mActivity.getYouYunDbAdapter());
        // Null means no earlier tourist record was found for this package.
        if (youYunTicket == null) {
            operation.new TouristLoginTask(null).execute(new String[0]);
            return;
        } else {
            operation.showTouristUpgradeDialog();
            return;
        }
    }
}
