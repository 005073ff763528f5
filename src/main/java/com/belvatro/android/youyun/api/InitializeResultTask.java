/*
 * Converts the service's initialization reply into a code and message for the handler. Unlike the
 * login and ticket tasks it never touches the shared state. A null input reports
 * COMMON__RESULT_IS_NULL and unparsable JSON reports COMMON__SDK_ERROR.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.InitializeHandler;

import org.json.JSONObject;

final class InitializeResultTask implements Runnable {

    final String result;
    final InitializeHandler handler;

    InitializeResultTask(String result, InitializeHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // Without a resultCode the reply counts as INITIALIZE_FAILURE; for example, a
                // reply of {} yields that code with its enum message.
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.INITIALIZE_FAILURE.getCode());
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
