/*
 * Defines the reverse channel: the service calls these three methods on the object the client
 * passed to registerCallback. The structure mirrors IYouYunService. Stub on the receiving side
 * unpacks parcels in onTransact and dispatches, Proxy on the calling side packs them, and
 * asInterface picks the local object or a Proxy. The transaction codes are numbered from
 * FIRST_CALL_TRANSACTION on their own, independent of the service's codes.
 */
package com.belvatro.android.youyun.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYouYunServiceCallback extends IInterface {
	
	public abstract static class Stub extends Binder implements IYouYunServiceCallback {
		
		public Stub() {
			this.attachInterface(this, "com.belvatro.android.youyun.api.IYouYunServiceCallback");
		}

		public static IYouYunServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface("com.belvatro.android.youyun.api.IYouYunServiceCallback");
			if (((iin != null) && (iin instanceof IYouYunServiceCallback))) {
				return ((IYouYunServiceCallback)iin);
			} else {
				return new IYouYunServiceCallback.Stub.Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

    	@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					return true;
				}
				
				case TRANSACTION_startActivity: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					String pkg = data.readString();
					String cmp = data.readString();
					// Values are read in the fixed order pkg, cmp, callingPid, requestCode, then
					// the bundle marker, matching Proxy.startActivity exactly.
					int callingPid = data.readInt();
					int requestCode = data.readInt();
					Bundle extras;
					// A leading int says whether a Bundle follows: 1 then the Bundle's contents,
					// or 0 and nothing more. A null bundle on the sending side therefore arrives
					// as null here.
					if ((0 != data.readInt())) {
						extras = Bundle.CREATOR.createFromParcel(data);
					} else {
						extras = null;
					}
					startActivity(pkg, cmp, callingPid, requestCode, extras);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_uiWillShow: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					int requestCode = data.readInt();
					uiWillShow(requestCode);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_testResult: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					// Any non-zero int reads as true, while Proxy only ever writes 1 or 0.
					boolean result = (0 != data.readInt());
					String errMsg = data.readString();
					testResult(result, errMsg);
					reply.writeNoException();
					return true;
				}
				
			}
			// Unmatched codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

    	// -- IYouYunServiceCallback
		
		static class Proxy implements IYouYunServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
			public void startActivity(String pkg, String cmp, int callingPid, int requestCode, Bundle extras) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					_data.writeString(pkg);
					_data.writeString(cmp);
					_data.writeInt(callingPid);
					_data.writeInt(requestCode);
                    // Only a non-null bundle is written with writeToParcel; a null bundle writes
                    // just the 0 marker.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
					// A two-way call, so the thread making it in the service waits until the
					// client has handled startActivity and replied.
					this.remote.transact(TRANSACTION_startActivity, _data, _reply, 0);
					_reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
			
            @Override
			public void uiWillShow(int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					_data.writeInt(requestCode);
                    this.remote.transact(TRANSACTION_uiWillShow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
			
            @Override
			public void testResult(boolean result, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunServiceCallback");
					// Parcels carry no boolean here, so it travels as the int 1 or 0.
					_data.writeInt(result ? 1 : 0);
                    _data.writeString(errMsg);
                    this.remote.transact(TRANSACTION_testResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
			
        }
		
		// -- id
		
        static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION;
		
		/**
		 * startActivity is FIRST_CALL_TRANSACTION, uiWillShow is +1 and testResult is +2, that is
		 * 1, 2 and 3. These overlap the service's codes without conflict, because a code only has
		 * meaning to the binder it is sent to.
		 */
		static final int TRANSACTION_uiWillShow = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		static final int TRANSACTION_testResult = IBinder.FIRST_CALL_TRANSACTION + 2;
		
    }
	
	// -- IYouYunServiceCallback
	
	void startActivity(String pkg, String cmp, int callingPid, int requestCode, Bundle extras) throws RemoteException;
	
	void uiWillShow(int requestCode) throws RemoteException;
	
	void testResult(boolean result, String errMsg) throws RemoteException;
	
}
