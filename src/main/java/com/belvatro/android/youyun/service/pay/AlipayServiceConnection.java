/*
 * Receives the bind result for the AlipayHelper that owns it. On connect it stores the IAlixPay
 * proxy while holding the helper's lock and notifies that lock, waking a PayRunnable that found no
 * service and is waiting. On disconnect it clears the proxy, so the next AlipayHelper.pay binds
 * again.
 */
package com.belvatro.android.youyun.service.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alipay.android.app.IAlixPay;

class AlipayServiceConnection implements ServiceConnection {
    final AlipayHelper helper;

    AlipayServiceConnection(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.v(AlipayHelper.logTag, "onServiceConnected");
        synchronized (helper.lock) {
            helper.alixPay = IAlixPay.Stub.asInterface(service);
            helper.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.v(AlipayHelper.logTag, "onServiceDisconnected");
        helper.alixPay = null;
    }
}
