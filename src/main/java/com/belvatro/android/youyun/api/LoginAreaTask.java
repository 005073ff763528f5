/*
 * Sends a login-area check through the bound service from a background thread. It gives the
 * binding one timed chance to appear, calls loginArea with the package name and arguments, and
 * logs the reply. No UI activity is finished here. The finally block clears the login-area pending
 * flag before notifying, so the manager receives even a null response after a timeout or
 * exception.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.LoginAreaHandler;

/**
 * 登录区域验证异步消息
 */
final class LoginAreaTask implements Runnable {
    /** 接入参数 */
    final String loginAreaArgs;
    /** 发起登录区域验证的activity */
    final Activity activity;
    /**
     * Passed with the response to notifyLoginAreaSuccess once the request ends.
     */
    final LoginAreaHandler loginAreaHandler;

    LoginAreaTask(String loginAreaArgs, Activity activity, LoginAreaHandler loginAreaHandler) {
        this.loginAreaArgs = loginAreaArgs;
        this.activity = activity;
        this.loginAreaHandler = loginAreaHandler;
    }

    @Override
    public void run() {
        String response = null;
        try {
            synchronized (YouYunServiceManager.syncLock) {
                // 等待指定时间间隔查看服务绑定是否成功
                if (YouYunServiceManager.youYunService == null) {
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            if (YouYunServiceManager.youYunService != null) {
                // 服务绑定成功，发起登录区域验证主接口请求
                response = YouYunServiceManager.youYunService.loginArea(
                        YouYunServiceManager.packageName, loginAreaArgs);
            }
            Log.d(YouYunServiceManager.TAG, "after logout: [" + response + "]");
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            // 登录区域验证请求标识 110
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__LOGIN_AREA);
            // UI请求返回后通知回调方法
            YouYunServiceManager.notifyLoginAreaSuccess(response, activity, loginAreaHandler);
        }
    }
}
