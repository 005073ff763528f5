/*
 * Dialog button handler that continues tourist login with the earlier tourist account. That
 * account is looked up again by app package name at tap time, not carried over from the click that
 * opened the dialog.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.DialogInterface;

import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

/**
 * Passes the last stored tourist ticket to the task, and that ticket may be null.
 */
class MobileLoginTouristDialogListener implements android.content.DialogInterface.OnClickListener {
    final MobileLoginOperation operation;

    MobileLoginTouristDialogListener(MobileLoginOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        YouYunTicket youYunTicket = YouYunAuthenManager.getLastTouristLoginInfo(operation.mActivity.getOperationConfig().getAppPackageName(), operation.mActivity.getYouYunDbAdapter());
        // The task is given no arguments here; the ticket reaches it through the inner task's
        // constructor.
        operation.new TouristLoginTask(youYunTicket).execute(new String[0]);
    }
}
