/*
 * Defines the cross-process contract for the service: two calls that register and drop a callback,
 * and ten calls that each send two strings and get one string back. Stub is the receiving-side
 * base class. Binder delivers incoming calls to its onTransact, which unpacks the arguments and
 * dispatches them to the abstract methods. Proxy is what asInterface returns for a binder from
 * another process. Each of its methods packs arguments into a Parcel in the order onTransact reads
 * them, sends the matching TRANSACTION_ code and unpacks the reply. The two sides share only the
 * descriptor string and the transaction codes, so both must change together.
 */
package com.belvatro.android.youyun.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call through Proxy crosses processes and the
 * remote side can fail or die mid-call.
 */
public interface IYouYunService extends IInterface {

    /**
     * Abstract because the twelve interface methods are left to the implementing service; Stub
     * supplies only the wire protocol.
     */
    public static abstract class Stub extends Binder implements IYouYunService {

		// -- IYouYunService
		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface in the same
			// process returns it directly; asInterface relies on this to skip parceling entirely.
			this.attachInterface(this, "com.belvatro.android.youyun.api.IYouYunService");
		}

		/**
		 * Returns null for a null binder, the object itself when it is a Stub in this process, or
		 * a new Proxy otherwise, so callers use the same interface in every case.
		 */
		public static IYouYunService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// Non-null only when the binder is a local object that attached this exact descriptor;
			// a binder from another process gives null here.
			IInterface interfaceObj = binder.queryLocalInterface("com.belvatro.android.youyun.api.IYouYunService");
			if (interfaceObj != null && interfaceObj instanceof IYouYunService) {
				return (IYouYunService)interfaceObj;
			} else {
				// A new Proxy is built on every call; nothing is cached, so two calls with the
				// same binder give two Proxy objects.
				return new IYouYunService.Stub.Proxy(binder);
			}
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder, so one object serves as both interface and transport.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case must read arguments in the same order and types that the matching Proxy
			// method wrote them, then write the reply in the order Proxy reads it: first the
			// exception marker, then any result string.
			switch (code) {
				// Answers a descriptor query from a remote caller; no token is checked because
				// this transaction carries none.
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.belvatro.android.youyun.api.IYouYunService");
					return true;
				}
				
				case TRANSACTION_registerCallback: {
					// enforceInterface reads the token Proxy wrote first and throws
					// SecurityException if it names another interface, so a mismatched client
					// fails before any argument is read.
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String key = data.readString();
					// The callback arrives as a raw binder and is wrapped by the callback Stub's
					// asInterface, so a null binder becomes a null callback and a binder from
					// another process becomes a callback Proxy.
					IYouYunServiceCallback callback = IYouYunServiceCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(key, callback);
					// Needed even for void methods, because Proxy calls readException on every
					// reply and expects this marker.
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_unregisterCallback: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String key = data.readString();
					// Only the key is sent, so the callback to drop is identified by the key
					// alone.
					this.unregisterCallback(key);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_initialize: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					// The ten two-string calls all share this shape: read request then extra, call
					// the method, write the no-exception marker, then the returned string, which
					// may be null.
					String response = this.initialize(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_testActivity: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.testActivity(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_test: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.test(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_login: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.login(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_getTicket: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.getTicket(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_logout: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.logout(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_loginArea: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.loginArea(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_pay: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					// pay uses the same two-string layout as every other call; any structure
					// inside request or extra is left entirely to the implementation.
					String response = this.pay(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_payPage: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.payPage(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
				
				case TRANSACTION_accountQuery: {
					data.enforceInterface("com.belvatro.android.youyun.api.IYouYunService");
					String request = data.readString();
					String extra = data.readString();
					String response = this.accountQuery(request, extra);
					reply.writeNoException();
					reply.writeString(response);
					return true;
				}
			}
			// Codes not matched above go to Binder's default handling, which returns false for
			// codes it does not know, telling the caller the transaction was not handled.
			return super.onTransact(code, data, reply, flags);
		}

		// -- IYouYunService
		
		static class Proxy implements IYouYunService {
            /**
             * Binder of the service in the other process; every Proxy method is one transaction on
             * it.
             */
            private IBinder remote;

			Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so passing the interface
                // across processes again sends the service's own binder.
                return this.remote;
            }

            @Override
			public void registerCallback(String key, IYouYunServiceCallback callback) throws RemoteException {
				// Parcels come from a shared pool and must be recycled, which the finally block
				// does even when transact or readException throws.
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(key);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into a null callback.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call: the calling thread blocks until the
                    // service has run registerCallback and replied.
                    this.remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
					// Rethrows an exception the service side wrote into the reply, so a failure
					// there surfaces here instead of being silently ignored.
					_reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public void unregisterCallback(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(key);
                    this.remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String initialize(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    // For example, initialize sends code FIRST_CALL_TRANSACTION + 2, which is 3
                    // because FIRST_CALL_TRANSACTION is 1, and the Stub's switch routes 3 back to
                    // initialize.
                    this.remote.transact(TRANSACTION_initialize, _data, _reply, 0);
					_reply.readException();
					// The reply holds only the exception marker and this one string, so it is read
					// after readException; a null written by the service comes back as null.
					String _result = _reply.readString();
                    // Returning inside try still runs finally, so both parcels are recycled after
                    // the string has been read out.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String testActivity(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_testActivity, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String test(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_test, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String login(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    // login("a", "b") writes the token, then "a", then "b", so on the service side
                    // request is "a" and extra is "b"; since both are strings, swapping the two
                    // writes would swap the arguments with no error.
                    this.remote.transact(TRANSACTION_login, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String getTicket(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_getTicket, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String logout(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_logout, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String loginArea(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_loginArea, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String pay(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    // Sends code FIRST_CALL_TRANSACTION + 9, that is 10.
                    this.remote.transact(TRANSACTION_pay, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String payPage(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    this.remote.transact(TRANSACTION_payPage, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
			public String accountQuery(String request, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belvatro.android.youyun.api.IYouYunService");
                    _data.writeString(request);
                    _data.writeString(extra);
                    // Sends the highest code in the table, FIRST_CALL_TRANSACTION + 11, that is
                    // 12.
                    this.remote.transact(TRANSACTION_accountQuery, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
        }
		
		// -- id
		
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
		
		/**
		 * Codes are FIRST_CALL_TRANSACTION plus a running index in declaration order, from 0 to
		 * 11. Client and service must be built from the same table: changing or reusing an index
		 * sends calls to the wrong method.
		 */
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		
        static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION + 2;
		
        static final int TRANSACTION_testActivity = IBinder.FIRST_CALL_TRANSACTION + 3;
		
        static final int TRANSACTION_test = IBinder.FIRST_CALL_TRANSACTION + 4;
		
		static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 5;
		
		static final int TRANSACTION_getTicket = IBinder.FIRST_CALL_TRANSACTION + 6;
		
		static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 7;
		
		static final int TRANSACTION_loginArea = IBinder.FIRST_CALL_TRANSACTION + 8;
		
		static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION + 9;
		
		static final int TRANSACTION_payPage = IBinder.FIRST_CALL_TRANSACTION + 10;
		
		/**
		 * Highest index in use; a new method should take index 12 so that existing codes keep
		 * their meaning.
		 */
		static final int TRANSACTION_accountQuery = IBinder.FIRST_CALL_TRANSACTION + 11;
		
    }
	
	// -- IYouYunService
	void registerCallback(String key, IYouYunServiceCallback callback) throws RemoteException;
	
	void unregisterCallback(String key) throws RemoteException;
	
    /**
     * Each of these ten methods takes two strings and returns one, carried as plain strings; the
     * protocol adds no other typing or validation.
     */
    String initialize(String identify, String extras) throws RemoteException;
	
    String testActivity(String identify, String extras) throws RemoteException;
	
    String test(String identify, String extras) throws RemoteException;
	
    String login(String identify, String extras) throws RemoteException;

	String getTicket(String identify, String extras) throws RemoteException;

	String logout(String identify, String extras) throws RemoteException;

    String loginArea(String identify, String extras) throws RemoteException;

    String pay(String identify, String extras) throws RemoteException;

    String payPage(String identify, String extras) throws RemoteException;

    String accountQuery(String identify, String extras) throws RemoteException;
	
}
