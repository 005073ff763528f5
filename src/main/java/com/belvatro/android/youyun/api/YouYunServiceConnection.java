/*
 * Receives Android's bind callbacks and stores the result in YouYunServiceManager's shared static
 * state. On connect it wraps the binder, registers the manager's callback under the package name
 * and wakes threads waiting on syncLock. On disconnect it clears the service reference and calls
 * close.
 */
package com.belvatro.android.youyun.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * service绑定处理
 */
final class YouYunServiceConnection implements ServiceConnection {
	/*
	 * 重写“绑定服务”传递
	 * */
	@Override
    public void onServiceConnected(ComponentName componentName, IBinder obj) {
        Log.v(YouYunServiceManager.TAG, "onServiceConnected");
        // The assignment, registration and notifyAll all happen under syncLock, so a thread
        // waiting on that lock sees youYunService set when it wakes.
        synchronized(YouYunServiceManager.syncLock) {
            YouYunServiceManager.youYunService = IYouYunService.Stub.asInterface(obj);
            try {
                YouYunServiceManager.youYunService.registerCallback(YouYunServiceManager.packageName, YouYunServiceManager.serviceCallback);
            } catch (RemoteException ex) {
                // A failed registration is only logged; youYunService stays set and waiting
                // threads are still woken.
                Log.e(YouYunServiceManager.TAG, ex.toString(), ex);
            }
            YouYunServiceManager.syncLock.notifyAll();
        }
    }
	
	/*
	 * 重写“解绑服务”传递
	 * */
	@Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.v(YouYunServiceManager.TAG, "onServiceDisconnected");
        // Clears the shared reference before close is called.
        YouYunServiceManager.youYunService = null;
        YouYunServiceManager.close();
    }
}
