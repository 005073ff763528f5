/*
 * Runs the account query against the remote service and hands the raw reply to
 * YouYunServiceManager.notifyAccountQuerySuccess. It waits at most callIntervalMillis on syncLock
 * for the service to appear, and if it is still null the result stays null. The finally block
 * clears the pending WHAT__ACCOUNT_QUERY operation and notifies in every case, including when an
 * exception is thrown.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.AccountQueryHandler;

final class AccountQueryTask implements Runnable {

    final String queryInfo;
    final Activity activity;
    final AccountQueryHandler handler;

    AccountQueryTask(String queryInfo, Activity activity, AccountQueryHandler handler) {
        this.queryInfo = queryInfo;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = null;
        try {
            // wait releases syncLock so another thread holding the lock can notify; a timeout just
            // falls through to the null check below.
            synchronized (YouYunServiceManager.syncLock) {
                if (YouYunServiceManager.youYunService == null) {
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            if (YouYunServiceManager.youYunService != null) {
                result = YouYunServiceManager.youYunService.accountQuery(YouYunServiceManager.packageName, queryInfo);
            }
            Log.d(YouYunServiceManager.TAG, "after accountQuery: [" + result + "]");
            // 1003 is the request code of the account query screen
            activity.finishActivity(YouYunConstants.WHAT__ACCOUNT_QUERY);
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__ACCOUNT_QUERY);
            YouYunServiceManager.notifyAccountQuerySuccess(result, activity, handler);
        }
    }
    
}
