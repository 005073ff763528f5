/*
 * Runs the service-based payment. It waits up to callIntervalMillis on syncLock for the remote
 * service, calls pay with the package name and payInfo, and closes the WHAT__PAY_SERVICE screen.
 * Unlike PayPageTask it makes no login retry. The finally block clears the pending operation and
 * forwards the result to notifyPaySuccess; the result is null if the service never appeared or the
 * call threw.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;

final class PayServiceTask implements Runnable {

    final String payInfo;
    final Activity activity;
    final PayRequest request;
    final PayHandler handler;

    PayServiceTask(String payInfo, Activity activity, PayRequest request, PayHandler handler) {
        this.payInfo = payInfo;
        this.activity = activity;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = null;
        try {
            synchronized (YouYunServiceManager.syncLock) {
                if (YouYunServiceManager.youYunService == null) {
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            // The service is read again outside the lock; if the wait timed out it is still null
            // and no remote call is made.
            if (YouYunServiceManager.youYunService != null) {
                result = YouYunServiceManager.youYunService.pay(YouYunServiceManager.packageName, payInfo);
            }
            Log.d(YouYunServiceManager.TAG, "after payService: [" + result + "]");
            // 1001 is the request code of the pay service screen
            activity.finishActivity(YouYunConstants.WHAT__PAY_SERVICE);
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__PAY_SERVICE);
            YouYunServiceManager.notifyPaySuccess(request, result, activity, handler);
        }
    }

}
