/*
 * Reports a payment failure. It builds a PayResponse from the original request through
 * YouYunServiceManager.buildPayResponse and hands it to the pay handler, together with the stored
 * code and its code2msg message.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;
import com.belvatro.android.youyun.api.model.PayResponse;

final class PayFailureTask implements Runnable {

    final PayRequest request;
    final PayHandler handler;
    final int code;

    PayFailureTask(PayRequest request, PayHandler handler, int code) {
        this.request = request;
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        PayResponse response = YouYunServiceManager.buildPayResponse(request);
        handler.callback(code, YouYunResultEnum.code2msg(code), response);
    }

}
