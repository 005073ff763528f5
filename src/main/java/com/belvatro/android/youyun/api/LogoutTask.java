/*
 * Issues a logout request from a background thread, with no UI to close afterwards. It waits once,
 * bounded by callIntervalMillis, for the shared service reference, then calls logout with the
 * package name and arguments and logs the reply. The finally block always clears the pending
 * logout operation and then reports the response, which stays null if binding did not complete in
 * time or the call threw.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.LogoutHandler;

/**
 * 退出登录异步消息
 */
final class LogoutTask implements Runnable {
    /** 接入参数 */
    final String logoutArgs;
    /** 发起logout的activity */
    final Activity activity;
    final LogoutHandler logoutHandler;

    LogoutTask(String logoutArgs, Activity activity, LogoutHandler logoutHandler) {
        this.logoutArgs = logoutArgs;
        this.activity = activity;
        this.logoutHandler = logoutHandler;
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
            // Read again after the lock is released, since the wait may have ended by timeout with
            // no service.
            if (YouYunServiceManager.youYunService != null) {
                // 服务绑定成功，发起退出登录主接口请求
                response = YouYunServiceManager.youYunService.logout(
                        YouYunServiceManager.packageName, logoutArgs);
            }
            Log.d(YouYunServiceManager.TAG, "after logout: [" + response + "]");
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            // 退出登录请求标识 106
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__LOGOUT);
            // UI请求返回后通知回调方法
            YouYunServiceManager.notifyLogoutSuccess(response, activity, logoutHandler);
        }
    }

}
