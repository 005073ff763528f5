/*
 * Sends an initialization failure to its handler as the stored code plus the message that code2msg
 * maps it to.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.InitializeHandler;

final class InitializeFailureTask implements Runnable {

    final InitializeHandler handler;
    final int code;

    InitializeFailureTask(InitializeHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code));
    }

}
