/*
 * Binder interface carrying one callback, callbackFunction(int), between processes.
 * Stub.asInterface returns an object living in the same process directly. Otherwise it wraps the
 * IBinder in a Proxy, which writes the descriptor token and the int into a Parcel and transacts
 * it. On the receiving side Stub.onTransact checks the token, reads the int and calls the concrete
 * callbackFunction. If transact reports the code was not handled, the Proxy falls back to a
 * process-wide default set once through setDefaultImpl.
 */
package com.tortafen.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface EngineRoutingHandlerCallBack extends android.os.IInterface {
    /**
     * Default implementation for EngineRoutingHandlerCallBack.
     */
    public static class Default implements EngineRoutingHandlerCallBack {
        @Override
        public void callbackFunction(int _ID_handler) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returning null means this no-op implementation is not backed by any Binder.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements EngineRoutingHandlerCallBack {
        private static final String DESCRIPTOR = "com.tortafen.service.EngineRoutingHandlerCallBack";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // asInterface in the same process skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tortafen.service.EngineRoutingHandlerCallBack interface,
         * generating a proxy if needed.
         */
        public static EngineRoutingHandlerCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof EngineRoutingHandlerCallBack))) {
                return ((EngineRoutingHandlerCallBack) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callbackFunction -> {
                    // Throws if the token written by the Proxy does not match; the int must be
                    // read in the same order it was written.
                    data.enforceInterface(DESCRIPTOR);
                    this.callbackFunction(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default -> {
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Throws once any default is stored, even when called with null. Passing null when none is
         * stored returns false and changes nothing.
         */
        public static boolean setDefaultImpl(EngineRoutingHandlerCallBack impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static EngineRoutingHandlerCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Both Stub and Proxy use this code, so they must agree on it.
         */
        static final int TRANSACTION_callbackFunction = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * Proxy implementation of EngineRoutingHandlerCallBack that forwards calls to the remote binder.
         */
        static private class Proxy implements EngineRoutingHandlerCallBack {
            /**
             * Static, so one fallback serves every Proxy of this interface in the process.
             */
            public static EngineRoutingHandlerCallBack sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** This is called by the remote service. */
            @Override
            public void callbackFunction(int _ID_handler) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(_ID_handler);
                    // A false result means the remote did not handle the code. If a default is
                    // set, it runs locally and the reply is not read.
                    if (!mRemote.transact(TRANSACTION_callbackFunction, _data, _reply, 0)) {
                        if ((getDefaultImpl() != null)) {
                            EngineRoutingHandlerCallBack.Stub.getDefaultImpl().callbackFunction(_ID_handler);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /** This is called by the remote service. */


    public void callbackFunction(int _ID_handler) throws RemoteException;
}
