// Stand-in for the Alipay app's AIDL callback interface com.alipay.android.app.IRemoteServiceCallback,
// with only the members this project implements or calls. The binder is handed over in the same process.
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    void payEnd(boolean success, String result) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    /**
     * Lacks the onTransact of generated AIDL code, so only calls from the same process reach it.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
