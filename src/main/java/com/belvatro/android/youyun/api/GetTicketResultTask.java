/*
 * Parses the service's ticket reply and passes code, message and ticket to the handler, updating
 * the shared state in YouYunServiceManager along the way. A resultCode of 0 sets state 1 and any
 * other code sets 0. A null result also sets 0, while a parse error leaves the state untouched and
 * reports COMMON__SDK_ERROR.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.GetTicketHandler;

import org.json.JSONObject;

final class GetTicketResultTask implements Runnable {

    final String result;
    final GetTicketHandler handler;

    GetTicketResultTask(String result, GetTicketHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.GET_TICKET_FAILURE.getCode());
                String resultMsg = resultObject.optString("resultMsg", YouYunResultEnum.code2msg(resultCode));
                // optString returns an empty string rather than null when ticket is absent, so a
                // success reply without a ticket still yields a non-null value.
                String ticket = resultObject.optString("ticket");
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
