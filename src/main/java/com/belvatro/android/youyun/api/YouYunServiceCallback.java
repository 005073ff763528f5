/*
 * Receives calls from the remote service through the Binder stub and routes them back into the
 * app. startActivity launches the requested screen from the activity stored in
 * YouYunServiceManager.activities under the request code, so the result returns to that activity.
 * uiWillShow looks up the handler stored under the same code and tells it the service UI is about
 * to appear. testResult only logs.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.callback.PayHandler;

final class YouYunServiceCallback extends IYouYunServiceCallback.Stub {

    @Override
    public void startActivity(String packageName, String activityName, int callingPid, int requestCode, Bundle extras)
            throws RemoteException {
        Log.v(YouYunServiceManager.TAG, "startActivity: [" + packageName + "]" + "[" + activityName + "]" + "["
                + callingPid + "]" + "[" + requestCode + "]" + "[" + extras + "]");
        // If no activity is registered for requestCode, the request is dropped and nothing starts.
        Activity callingActivity = (Activity) YouYunServiceManager.activities.get(requestCode);
        if (callingActivity != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            if (extras == null) {
                // A null Bundle is replaced so that callingPid can still be attached to the
                // intent.
                extras = new Bundle();
            }
            try {
                extras.putInt("callingPid", callingPid);
                intent.putExtras(extras);
            }catch (Exception e) {
                Log.e(YouYunServiceManager.TAG, e.toString(), e);
            }
            intent.setClassName(packageName, activityName);
            // The service's requestCode is reused. The tasks close screens with finishActivity and
            // their WHAT__ constants, so a screen closes there only if the service sent that same
            // code.
            callingActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void testResult(boolean success, String message) throws RemoteException {
        Log.v(YouYunServiceManager.TAG, "testResult: [" + success + "]" + "[" + message + "]");
    }

    @Override
    public void uiWillShow(int requestCode) throws RemoteException {
        // Any requestCode other than the three below, or a code with no stored handler, is
        // ignored.
        Log.v(YouYunServiceManager.TAG, "uiWillShow");
        // 100: login, 1002: pay page, 1001: pay service
        if (requestCode == YouYunConstants.WHAT__LOGIN) {
            LoginHandler loginHandler = (LoginHandler) YouYunServiceManager.handlers.get(YouYunConstants.WHAT__LOGIN);
            if (loginHandler != null) {
                loginHandler.uiWillShow();
            }
        } else if (requestCode == YouYunConstants.WHAT__PAY_HTML5) {
            PayHandler payHandler = (PayHandler) YouYunServiceManager.handlers.get(YouYunConstants.WHAT__PAY_HTML5);
            if (payHandler != null) {
                payHandler.uiWillShow();
            }
        } else if (requestCode == YouYunConstants.WHAT__PAY_SERVICE) {
            PayHandler payHandler = (PayHandler) YouYunServiceManager.handlers.get(YouYunConstants.WHAT__PAY_SERVICE);
            if (payHandler != null) {
                payHandler.uiWillShow();
            }
        }
    }

}
