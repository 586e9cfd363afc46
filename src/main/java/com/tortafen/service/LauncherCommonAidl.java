package com.tortafen.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface LauncherCommonAidl extends android.os.IInterface {
    /**
     * Default implementation for LauncherCommonAidl.
     */
    class Default implements LauncherCommonAidl {

        @Override
        public boolean isUserLogined() throws RemoteException {
            return false;
        }

        @Override
        public boolean checkUserPassword(String _password) throws RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements LauncherCommonAidl {
        private static final String DESCRIPTOR = "com.tortafen.service.LauncherCommonAidl";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Lets asInterface hand back this object directly for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tortafen.service.LauncherCommonAidl interface,
         * generating a proxy if needed.
         */
        public static LauncherCommonAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a local object of this interface type is returned unwrapped; anything else goes
            // through a Proxy.
            if (((iin != null) && (iin instanceof LauncherCommonAidl))) {
                return ((LauncherCommonAidl) iin);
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
                // Reply layout is the exception header then one int, 1 for true and 0 for false;
                // the proxy reads it in the same order.
                case TRANSACTION_isUserLogined -> {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isUserLogined();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_checkUserPassword -> {
                    // Rejects callers whose interface token differs before the password string is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String password;
                    // Reads the string in the position the proxy wrote it, right after the
                    // interface token.
                    password = data.readString();
                    boolean _result = this.checkUserPassword(password);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default -> {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Allowed once per process; a second call throws, and null returns false and leaves the
         * default unset.
         */
        public static boolean setDefaultImpl(LauncherCommonAidl impl) {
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

        public static LauncherCommonAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; reordering breaks
         * compatibility with already built peers.
         */
        static final int TRANSACTION_isUserLogined = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_checkUserPassword = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Proxy implementation of LauncherCommonAidl that forwards calls to the remote binder.
         */
        static private class Proxy implements LauncherCommonAidl {
            public static LauncherCommonAidl sDefaultImpl;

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

            /**
             * Asks the remote side whether a user is logged in.
             * 
             * @return The Event status. Will get true if user already login.
             */
            @Override
            public boolean isUserLogined() throws RemoteException {
                boolean _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // If the remote side does not handle the code and a default is set, the answer
                    // comes from the default instead of the reply.
                    if (!mRemote.transact(TRANSACTION_isUserLogined, _data, _reply, 0)) {
                        if ((getDefaultImpl() != null)) {
                            return LauncherCommonAidl.Stub.getDefaultImpl().isUserLogined();
                        }
                    }
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Asks the remote side to check a user password.
             * 
             * @param _password String value of user password that want to check.
             * @return The Event status. Will get true if right password.
             */
            @Override
            public boolean checkUserPassword(String _password) throws RemoteException {
                boolean _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token to match the stub's read order; a null string is
                    // carried as null.
                    _data.writeString(_password);
                    // A synchronous call; the calling thread waits for the remote check to finish.
                    if (!mRemote.transact(TRANSACTION_checkUserPassword, _data, _reply, 0)) {
                        if ((getDefaultImpl() != null)) {
                            return LauncherCommonAidl.Stub.getDefaultImpl().checkUserPassword(_password);
                        }
                    }
                    _reply.readException();
                    // Read only after readException, so a remote failure surfaces as an exception
                    // rather than false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /** Returns true if a user is logged in. */


    public boolean isUserLogined() throws RemoteException;

    /** Returns true if the given password is the user's password. */


    public boolean checkUserPassword(String password) throws RemoteException;
}
