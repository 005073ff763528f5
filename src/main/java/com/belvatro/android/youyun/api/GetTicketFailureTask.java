/*
 * Reports a failed ticket request to its handler with the stored code, the message code2msg gives
 * for it, and a null ticket.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.GetTicketHandler;

final class GetTicketFailureTask implements Runnable {

    final GetTicketHandler handler;
    final int code;

    GetTicketFailureTask(GetTicketHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code), null);
    }

}
