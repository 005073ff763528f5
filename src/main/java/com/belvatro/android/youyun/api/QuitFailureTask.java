/*
 * Reports a quit failure by passing the stored code, and the message code2msg gives for it, to the
 * quit handler.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.QuitHandler;

final class QuitFailureTask implements Runnable {

    final QuitHandler handler;
    final int code;

    QuitFailureTask(QuitHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code));
    }

}
