/*
 * Runs the page-based payment through the remote service and reports the raw reply through
 * YouYunServiceManager.notifyPaySuccess. After waiting up to callIntervalMillis for the service,
 * it calls payPage once. If the reply says the user is not logged in or the account needs an
 * upgrade, it runs loginAgain and, on success, repeats payPage with the same payInfo. The finally
 * block clears the WHAT__PAY_HTML5 pending operation and notifies with whatever result was last
 * assigned.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;

import org.json.JSONObject;

final class PayPageTask implements Runnable {

    final String payInfo;
    final Activity activity;
    final PayRequest request;
    final PayHandler handler;

    PayPageTask(String payInfo, Activity activity, PayRequest request, PayHandler handler) {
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
            if (YouYunServiceManager.youYunService != null) {
                result = YouYunServiceManager.youYunService.payPage(YouYunServiceManager.packageName, payInfo);
            }
            Log.d(YouYunServiceManager.TAG, "after payPage: [" + result + "]");
            // 1002 is the request code of the pay page screen
            activity.finishActivity(YouYunConstants.WHAT__PAY_HTML5);
            // A null reply skips the login check entirely and is passed on as null.
            if (result != null) {
                // Both flags start false, so a parse failure below leaves them false and the first
                // reply is reported unchanged.
                boolean needLogin = false;
                boolean needUpgrade = false;
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.PAY_FAILURE.getCode());
                    // NOT_LOGIN asks only for a fresh login, while ACCOUNT_NEED_UPGRADE sets both
                    // flags so that loginAgain is told an upgrade is needed.
                    if (YouYunResultEnum.NOT_LOGIN.getCode() == resultCode) {
                        needLogin = true;
                    } else if (YouYunResultEnum.ACCOUNT_NEED_UPGRADE.getCode() == resultCode) {
                        Log.d(YouYunServiceManager.TAG, "needUpgrade: [" + needUpgrade + "]");
                        needUpgrade = true;
                        needLogin = true;
                    }
                } catch(Exception e) {
                    Log.e(YouYunServiceManager.TAG, "json convert error: " + result);
                }
                if (needLogin) {
                    boolean loginSuccess = YouYunServiceManager.loginAgain(activity, needUpgrade);
                    if (loginSuccess) {
                        Log.d(YouYunServiceManager.TAG, "after login again.");
                        // The retry replaces result; if loginAgain fails, the first reply, with
                        // its not-logged-in code, is what gets reported.
                        result = YouYunServiceManager.youYunService.payPage(YouYunServiceManager.packageName, payInfo);
                        Log.d(YouYunServiceManager.TAG, "after payPage once again: [" + result + "]");
                        activity.finishActivity(YouYunConstants.WHAT__PAY_HTML5);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__PAY_HTML5);
            YouYunServiceManager.notifyPaySuccess(request, result, activity, handler);
        }
    }
    
}
