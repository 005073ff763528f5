package com.belvatro.android.youyun.api.callback;

/**
 * 
 * 账号查询，只返回账户状态码
 */
public interface AccountQueryHandler {
    /**
     * Passes the result code, its description and the account status code.
     */
    public void callback(int resultCode, String message, int accountStatus);
}
