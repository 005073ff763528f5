/*
 * Turns a raw payment reply into the handler's code, message and PayResponse. The response is
 * built from the request before parsing, so the handler receives it on every path, with payOrderNo
 * filled in only when the JSON parses.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;
import com.belvatro.android.youyun.api.model.PayResponse;

import org.json.JSONObject;

final class PayResultTask implements Runnable {

    final PayRequest request;
    final String result;
    final PayHandler handler;

    PayResultTask(PayRequest request, String result, PayHandler handler) {
        this.request = request;
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        PayResponse response = YouYunServiceManager.buildPayResponse(request);
        // Unlike the other result tasks, an empty string is treated like null and reported as
        // COMMON__RESULT_IS_NULL instead of reaching the JSON parser.
        if (result != null  && result.length() > 0) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // A reply without resultCode defaults to PAY_FAILURE, and a missing payOrderNo is
                // stored as an empty string by optString.
                int resultCode = resultObject.optInt("resultCode", YouYunResultEnum.PAY_FAILURE.getCode());
                String resultMsg = resultObject.optString("resultMsg", YouYunResultEnum.code2msg(resultCode));
                response.setPayOrderNo(resultObject.optString("payOrderNo"));
                handler.callback(resultCode, resultMsg, response);
            } catch(Exception e) {
                Log.e(YouYunServiceManager.TAG, "json convert error: " + result);
                handler.callback(YouYunResultEnum.COMMON__SDK_ERROR.getCode(), YouYunResultEnum.COMMON__SDK_ERROR.getMsg(), response);
            }
        } else {
            handler.callback(YouYunResultEnum.COMMON__RESULT_IS_NULL.getCode(), YouYunResultEnum.COMMON__RESULT_IS_NULL.getMsg(), response);
        }
    }

}
