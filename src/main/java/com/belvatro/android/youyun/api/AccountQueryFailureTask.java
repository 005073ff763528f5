/*
 * Delivers a failed account query to its handler: the stored code is turned into a message by
 * YouYunResultEnum.code2msg and the balance is reported as 0.
 */
package com.belvatro.android.youyun.api;

import com.belvatro.android.youyun.api.callback.AccountQueryHandler;

final class AccountQueryFailureTask implements Runnable {

    final AccountQueryHandler handler;
    final int code;

    AccountQueryFailureTask(AccountQueryHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.callback(this.code, YouYunResultEnum.code2msg(this.code), 0);
    }

}
