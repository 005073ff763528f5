/*
 * Reports a failed login-area request by passing the stored code and its code2msg message to the
 * handler.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.LoginAreaHandler;

final class LoginAreaFailureTask implements Runnable {

    final LoginAreaHandler handler;
    final int code;

    LoginAreaFailureTask(LoginAreaHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code));
    }

}
