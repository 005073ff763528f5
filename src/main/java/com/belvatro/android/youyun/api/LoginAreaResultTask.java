/*
 * Maps the service's login-area reply to a code and message for the handler, without changing
 * shared state. A null reply yields COMMON__RESULT_IS_NULL, and a reply that is not valid JSON
 * yields COMMON__SDK_ERROR.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.LoginAreaHandler;

import org.json.JSONObject;

final class LoginAreaResultTask implements Runnable {

    final String result;
    final LoginAreaHandler handler;

    LoginAreaResultTask(String result, LoginAreaHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // When resultCode is missing the default is LOGIN_FAILURE, the same fallback
                // LoginResultTask uses; resultMsg then defaults to that code's enum message.
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.LOGIN_FAILURE.getCode());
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
