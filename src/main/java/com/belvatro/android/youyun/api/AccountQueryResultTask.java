/*
 * Turns the raw string from the service's account query into a handler callback of code, message
 * and balance. A null result, an unparsable result and a well-formed result each take their own
 * path, and each path ends in a callback.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.AccountQueryHandler;

import org.json.JSONObject;

final class AccountQueryResultTask implements Runnable {

    final String result;
    final AccountQueryHandler handler;

    AccountQueryResultTask(String result, AccountQueryHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // A missing resultCode counts as ACCOUNT_QUERY_FAILURE, and a missing resultMsg
                // falls back to the enum message for whichever code was chosen.
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.ACCOUNT_QUERY_FAILURE.getCode());
                String resultMsg = resultObject.optString("resultMsg", YouYunResultEnum.code2msg(resultCode));
                int balance = resultObject.optInt("balance");
                handler.callback(resultCode, resultMsg, balance);
            } catch(Exception e) {
                Log.e(YouYunServiceManager.TAG, "json convert error: " + result);
                handler.callback(YouYunResultEnum.COMMON__SDK_ERROR.getCode(), YouYunResultEnum.COMMON__SDK_ERROR.getMsg(), 0);
            }
        } else {
            // Only the null case resets the shared state to 0; a JSON parse error leaves the state
            // unchanged.
            YouYunServiceManager.setState(0);
            handler.callback(YouYunResultEnum.COMMON__RESULT_IS_NULL.getCode(), YouYunResultEnum.COMMON__RESULT_IS_NULL.getMsg(), 0);
        }
    }

}
