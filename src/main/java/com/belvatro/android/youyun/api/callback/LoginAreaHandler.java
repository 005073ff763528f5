package com.belvatro.android.youyun.api.callback;

/**
 * 登录区域验证请求后的回调方法
 */
public interface LoginAreaHandler {

    /**
     * @param resultCode
     *        调用结果
     * @param message
     *        错误码描述
     */
    public void callback(int resultCode, String message);
}
