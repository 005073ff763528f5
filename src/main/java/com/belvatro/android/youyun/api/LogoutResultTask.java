/*
 * Turns the service's logout reply into a code and message for the handler. The shared state is
 * not changed here. A null reply reports COMMON__RESULT_IS_NULL and invalid JSON reports
 * COMMON__SDK_ERROR.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.LogoutHandler;

import org.json.JSONObject;

final class LogoutResultTask implements Runnable {

    final String result;
    final LogoutHandler handler;

    LogoutResultTask(String result, LogoutHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // A reply lacking resultCode is treated as LOGOUT_FAILURE, and resultMsg falls
                // back to the enum text for the chosen code.
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.LOGOUT_FAILURE.getCode());
                String resultMsg = resultObject.optString("resultMsg", YouYunResultEnum.code2msg(resultCode));
                handler.callback(resultCode, resultMsg);
            } catch(Exception e) {
                Log.e(YouYunServiceManager.TAG, "json convert error: " + result);
                handler.callback(YouYunResultEnum.COMMON__SDK_ERROR.getCode(), YouYunResultEnum.COMMON__SDK_ERROR.getMsg());
            }
        } else {
            handler.callback(YouYunResultEnum.COMMON__RESULT_IS_NULL.getCode(), YouYunResultEnum.COMMON__RESULT_IS_NULL.getMsg());
        }
    }

}
