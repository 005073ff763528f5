package com.belvatro.android.youyun.api.callback;

/**
 * 
 * 账号查询，只返回账户余额
 */
public interface AccountQueryHandler {
    /**
     * Passes the result code, its description and the account balance.
     */
    public void callback(int resultCode, String message, int balance);
}
