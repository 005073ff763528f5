package com.belvatro.android.youyun.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * Binds to the Alipay service on demand and runs each payment on a worker thread. The result is
 * posted back through the caller's Handler.
 */
public class AlipayHelper {
    final static String logTag = AlipayHelper.class.getSimpleName();

    // Alipay service, set once bound
    IAlixPay alixPay = null;

    Activity activity = null;

    // guards alixPay; notified when the service gets bound
    Integer lock = new Integer(0);

    boolean paying = false;

    ServiceConnection serviceConnection = new AlipayServiceConnection(this);
    IRemoteServiceCallback remoteCallback = new AlipayServiceCallback(this);

    public AlipayHelper() {
    }

    public boolean pay(String orderInfo, final int resultWhat, Activity activity, Handler handler) {
        Log.v(logTag, "pay");

        // Allows only one payment at a time. A second call returns false until PayRunnable clears
        // the flag after Pay returns.
        if (paying) {
            return false;
        }

        paying = true;

        this.activity = activity;
        if (alixPay == null) {
            Log.d(logTag, "mAlixPay is null");

            // Binding completes asynchronously. PayRunnable waits on lock until onServiceConnected
            // sets alixPay.
            activity.getApplicationContext().bindService(
                    new Intent(IAlixPay.class.getName()),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Pay blocks, so it runs off the caller's thread. The reply arrives as a Message with what
        // = resultWhat.
        final Runnable payRunnable = new PayRunnable(this, orderInfo, resultWhat, handler);

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        return true;
    }
}
