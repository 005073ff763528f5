/*
 * Reports a logout failure to the handler using the stored code and the message code2msg returns
 * for it.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.LogoutHandler;

final class LogoutFailureTask implements Runnable {

    final LogoutHandler handler;
    final int code;

    LogoutFailureTask(LogoutHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code));
    }

}
