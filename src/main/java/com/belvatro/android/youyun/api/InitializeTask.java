/*
 * Performs the initialize call on a worker thread, using the same wait-then-call pattern through
 * YouYunServiceManager's shared lock and service reference. Unlike the ticket task, it also
 * finishes the UI activity started with the initialize request code, but only when no exception
 * occurs first. The pending flag is cleared and the handler notified in every outcome, with a null
 * response if binding timed out or the call failed.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.InitializeHandler;

/**
 * 
 * 调用初始化接口的异步消息
 */
final class InitializeTask implements Runnable {
    /** 初始化参数 */
    final String initArgs;
    /** 发起游戏活动 */
    final Activity activity;
    /** 初始化响应回调接口 */
    final InitializeHandler initHandler;

    InitializeTask(String initJson, Activity activity, InitializeHandler handler) {
        this.initArgs = initJson;
        this.activity = activity;
        this.initHandler = handler;
    }

    @Override
    public void run() {
        String response = null;
        try {
            synchronized (YouYunServiceManager.syncLock) {
                // 等待指定时间间隔查看服务绑定是否成功
                if (YouYunServiceManager.youYunService == null) {
                    // An interrupt here is caught below and leaves the response null.
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            if (YouYunServiceManager.youYunService != null) {
                // 服务绑定成功，发起初始化主接口请求
                response = YouYunServiceManager.youYunService.initialize(
                        YouYunServiceManager.packageName, initArgs);
            }
            Log.d(YouYunServiceManager.TAG, "after initialize: [" + response + "]");
            // 关闭UI（初始化请求标识 1）
            activity.finishActivity(YouYunConstants.WHAT__INITIAL);
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__INITIAL);
            // UI请求返回后通知回调方法
            YouYunServiceManager.notifyInitializeSuccess(response, activity, initHandler);
        }
    }
}
