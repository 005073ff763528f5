/*
 * Runs the login request on a worker thread using the manager's shared lock, bound service and
 * package name. After one timed wait for the binding, it calls login, logs the raw reply and
 * finishes the activity launched with the login request code. The pending login flag is cleared in
 * the finally block, and the response, null on timeout or exception, is then passed on with the
 * activity and handler.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.LoginHandler;

/**
 * 调用登录接口的异步消息
 */
final class LoginTask implements Runnable {
    /** 接入参数 */
    final String loginArgs;
    /** 发起login请求的activity */
    final Activity activity;
    final LoginHandler loginHandler;

    LoginTask(String loginArgs, Activity activity, LoginHandler loginHandler) {
        this.loginArgs = loginArgs;
        this.activity = activity;
        this.loginHandler = loginHandler;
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
                // 服务绑定成功，发起登录主接口请求
                response = YouYunServiceManager.youYunService.login(
                        YouYunServiceManager.packageName, loginArgs);
            }
            // Reached even when the service stayed null, so the UI is closed in that case too.
            Log.d(YouYunServiceManager.TAG, "after login: [" + response + "]");
            // 关闭UI（登录请求标识 100）
            activity.finishActivity(YouYunConstants.WHAT__LOGIN);
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__LOGIN);
            // UI请求返回后通知回调方法
            YouYunServiceManager.notifyLoginSuccess(response, activity, loginHandler);
        }
    }
}
