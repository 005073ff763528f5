/*
 * Runs one ticket request off the caller's thread. It waits briefly under the shared lock for the
 * service connection, calls getTicket with the package name and the stored arguments, and logs the
 * raw reply. Whatever happens, the finally block clears the pending ticket operation and then
 * hands the response, possibly null, to the manager's notify method together with the activity and
 * handler.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.GetTicketHandler;

/**
 * 调用获取授权票据接口的异步消息
 */
final class GetTicketTask implements Runnable {

    /** 获取ticket参数 */
    final String ticketArgs;
    /** 发起游戏活动 */
    final Activity activity;
    /** 获取ticket响应回调接口 */
    final GetTicketHandler ticketHandler;

    GetTicketTask(String ticketJson, Activity activity, GetTicketHandler handler) {
        this.ticketArgs = ticketJson;
        this.activity = activity;
        this.ticketHandler = handler;
    }

    @Override
    public void run() {
        String response = null;
        try {
            synchronized (YouYunServiceManager.syncLock) {
                // 等待指定时间间隔查看服务绑定是否成功
                if (YouYunServiceManager.youYunService == null) {
                    // Waits once, up to callIntervalMillis, for a notify on the lock; a value of 0
                    // would wait with no limit, and an interrupt is caught below with the response
                    // left null.
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            if (YouYunServiceManager.youYunService != null) {
                // 服务绑定成功，发起获取ticket主接口请求
                response = YouYunServiceManager.youYunService.getTicket(
                        YouYunServiceManager.packageName, ticketArgs);
            }
            Log.d(YouYunServiceManager.TAG, "after getTicket: [" + response + "]");
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            // 获取ticket请求标识 105
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__GET_TICKET);
            // UI请求返回后通知回调方法
            YouYunServiceManager.notifyGetTicketSuccess(response, activity, ticketHandler);
        }
    }
}
