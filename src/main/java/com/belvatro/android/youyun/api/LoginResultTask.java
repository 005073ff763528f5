/*
 * Parses the login reply into code, message and ticket for the handler and records the outcome in
 * YouYunServiceManager's shared state. Code 0 sets state 1, while any other parsed code or a null
 * reply sets 0. A JSON error reports COMMON__SDK_ERROR without changing the state.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.LoginHandler;

import org.json.JSONObject;

final class LoginResultTask implements Runnable {

    final String result;
    final LoginHandler handler;

    LoginResultTask(String result, LoginHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.LOGIN_FAILURE.getCode());
                String resultMsg = resultObject.optString("resultMsg", YouYunResultEnum.code2msg(resultCode));
                String ticket = resultObject.optString("ticket");
                // The state is set before the callback, so a handler that reads it sees the new
                // value. For example, {"resultCode":0,"ticket":"t"} gives state 1, then
                // callback(0, msg, "t").
                if (resultCode == 0) {
                    YouYunServiceManager.setState(1);
                } else {
                    YouYunServiceManager.setState(0);
                }
                handler.callback(resultCode, resultMsg, ticket);
            } catch(Exception e) {
                Log.e(YouYunServiceManager.TAG, "json convert error: " + result);
                handler.callback(YouYunResultEnum.COMMON__SDK_ERROR.getCode(), YouYunResultEnum.COMMON__SDK_ERROR.getMsg(), null);
            }
        } else {
            YouYunServiceManager.setState(0);
            handler.callback(YouYunResultEnum.COMMON__RESULT_IS_NULL.getCode(), YouYunResultEnum.COMMON__RESULT_IS_NULL.getMsg(), null);
        }
    }
    
}
