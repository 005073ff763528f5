/*
 * Performs one Alipay payment on the worker thread that AlipayHelper.pay starts. It first waits on
 * the helper's lock until AlipayServiceConnection has stored the bound service. It then registers
 * the helper's callback, calls the blocking Pay with the order string, clears the paying flag,
 * unregisters the callback and unbinds. Whatever happens, the caller's Handler receives exactly
 * one Message.
 */
package com.belvatro.android.youyun.service.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PayRunnable implements Runnable {
    final AlipayHelper helper;
    final String payInfo;
    final int resultWhat;
    final Handler handler;

    PayRunnable(AlipayHelper helper, String payInfo, int resultWhat,
                Handler handler) {
        this.helper = helper;
        this.payInfo = payInfo;
        this.resultWhat = resultWhat;
        this.handler = handler;
    }

    public void run() {
        String strRet = null;
        try {
            synchronized (helper.lock) {
                // The check and the connection's store-and-notify both run under helper.lock. A
                // bind that finishes first is therefore seen here, and a bind that finishes later
                // wakes this wait.
                if (helper.alixPay == null) {
                    Log.d(AlipayHelper.logTag, "wait for binding mAlixPay - begin");
                    helper.lock.wait();
                    Log.d(AlipayHelper.logTag, "wait for binding mAlixPay - end");
                }
            }

            helper.alixPay.registerCallback(helper.remoteCallback);

            Log.d(AlipayHelper.logTag, "before mAlixPay: [" + payInfo + "]");
            strRet = helper.alixPay.Pay(payInfo);
            Log.d(AlipayHelper.logTag, "after mAlixPay: [" + payInfo + "] [" + strRet + "]");

            // paying is cleared only after Pay returns, so AlipayHelper.pay refuses further
            // requests until then.
            helper.paying = false;
            helper.alixPay.unregisterCallback(helper.remoteCallback);
            helper.activity.getApplicationContext().unbindService(helper.serviceConnection);

        } catch (Exception e) {
            Log.e(AlipayHelper.logTag, e.toString());
        } finally {
            // Runs on every path. what = resultWhat, and obj is the Pay result, or null if anything
            // above threw.
            Message msg = new Message();
            msg.what = resultWhat;
            msg.obj = strRet;
            handler.sendMessage(msg);
        }
    }
}
