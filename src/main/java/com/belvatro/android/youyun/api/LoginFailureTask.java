/*
 * Tells the login handler that a login failed, passing the stored code, its code2msg message and a
 * null ticket.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.LoginHandler;

final class LoginFailureTask implements Runnable {

    final LoginHandler handler;
    final int code;

    LoginFailureTask(LoginHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code), null);
    }

}
