/*
 * Callback contract reporting a quit result code and its description.
 */
package com.belvatro.android.youyun.api.callback;

/**
 * 退出应用Handler
 */
public interface QuitHandler {
    public void callback(int resultCode, String message);
}
