/*
 * Dialog button handler that reads the last tourist login info for the app and starts the owner's
 * ticket login task with it.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.DialogInterface;

import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

class TouristLoginDialogListener implements DialogInterface.OnClickListener {
    final PasswordLoginOperation mOwner;

    TouristLoginDialogListener(PasswordLoginOperation owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        YouYunTicket ticket = YouYunAuthenManager
            .getLastTouristLoginInfo(mOwner.mActivity.getOperationConfig().getAppPackageName(), mOwner.mActivity.getYouYunDbAdapter());
        // The ticket is read again when the button is clicked; if it is null by then, the task
        // gets null, just as the click listener passes when no tourist ticket exists.
        mOwner.new TicketLoginTask(ticket).execute(new String[0]);
    }
}
