/*
 * Defines a Binder IPC contract for a navigation service: the interface methods, a Stub that the
 * service side extends, a Proxy that the client side uses, and a Default that returns empty
 * answers. A client call on the Proxy writes the interface token and the arguments into a Parcel
 * in a fixed order and sends it with a numeric transaction code. On the service side,
 * Stub.onTransact switches on that code, checks the token, reads the arguments back in the same
 * order, calls the implementation, and writes an exception header followed by the result. Write
 * order and read order must match exactly on both sides. If a transact returns false, the Proxy
 * falls back to one process-wide default implementation held in a static field.
 */
package com.tortafen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * The interface of AIDL Service
 */
public interface AIDLService extends IInterface {

	
	/**
	 * Over Binder the arguments travel in declaration order: the address string, the two floats,
	 * the int, the flag as 1 or 0, and then the callback's binder. The boolean result comes back
	 * as an int.
	 */
	public boolean naviToByCar(String szAddress, float fWGS84Lat, float fWGS84Lon, 
			int nRoutingMethodIndexOfRouteOption, boolean isArrivedMessageOn, RoutePlanCallBack iCallBack) throws RemoteException;
	
	/**
	 * Uses the same wire layout as naviToByCar but has no arrival-message flag, so the callback
	 * binder directly follows the int.
	 */
	public boolean naviToByMoto(String szAddress, float fWGS84Lat, float fWGS84Lon, 
			int nRoutingMethodIndexOfRouteOption, RoutePlanCallBack iCallBack) throws RemoteException;
	
	/**
	 * The flag is sent as an int, 1 for true and 0 for false, and the boolean result comes back
	 * the same way.
	 */
	public boolean setCalculatorDriveDistance(boolean isCalculateDriveDistanceOnWhenLocating) throws RemoteException;

	/**
	 * The four String getters take no arguments, and their results travel through
	 * writeString/readString, so a null returned by the service reaches the client as null.
	 */
	public String getAccumulatedMeter() throws RemoteException;

	public String getRemainingDistance() throws RemoteException;

	public String getArrivalTime() throws RemoteException;

	public String getRemainingTime() throws RemoteException;
	
	/**
	 * launch and close carry no arguments and return their boolean encoded as an int.
	 */
	public boolean launch() throws RemoteException;
	
	public boolean close() throws RemoteException;
	
	
	public boolean cleanAccumulatedMeter() throws RemoteException;
	
	
	/**
	 * The four route-option getters return whatever int the service produces, passed through
	 * unchanged.
	 */
	public int getRouteMethodOptionBestPath() throws RemoteException;
	
	public int getRouteMethodOptionShorterPath() throws RemoteException;

	public int getRouteMethodOptionNH1First() throws RemoteException;
	
	public int getRouteMethodOptionNH2First() throws RemoteException;
	
	/**
	 * Returns nothing, so the reply carries only the exception header.
	 */
	public void openAroundFood() throws RemoteException;
	
	public boolean isShowCamera() throws RemoteException;
	
	public boolean isNavi() throws RemoteException;
	
	/**
	 * A service implementation extends this class and supplies every interface method. The class
	 * is its own Binder, so the instance itself is what the service hands out.
	 */
	public static abstract class Stub extends Binder implements
			com.tortafen.aidl.AIDLService {
		/**
		 * The Proxy writes this string as the interface token, and enforceInterface checks it, so
		 * it must be identical in client and service.
		 */
		private static final String DESCRIPTOR = "com.tortafen.aidl.AIDLService";

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
			// asInterface can skip the Proxy when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an AIDLService interface, generating a
		 * proxy if needed.
		 */
		public static com.tortafen.aidl.AIDLService asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy, so callers must check the result.
			if (obj == null) {
				return (null);
			}
			// This succeeds only when the binder is a Stub in this process that was registered
			// under the same descriptor; calls then go directly to the object with no Parcel work.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof com.tortafen.aidl.AIDLService) {
				return ((com.tortafen.aidl.AIDLService) iin);
			}
			// In every other case the binder is wrapped in a Proxy, so each call is marshalled
			// through transact.
			return new com.tortafen.aidl.AIDLService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each case reads its arguments in exactly the order the matching Proxy method wrote
			// them, and writes the reply in the order that method reads it.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the standard descriptor query with DESCRIPTOR and skips the token check
				// that every other case performs.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getAccumulatedMeter: {
				// enforceInterface throws SecurityException when the token the caller sent does
				// not match DESCRIPTOR, so the implementation is never called for a foreign
				// interface.
				data.enforceInterface(DESCRIPTOR);
				String result = this.getAccumulatedMeter();
				// The no-exception header has to come before the result, because the Proxy calls
				// readException before it reads the value.
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getRemainingDistance: {
				data.enforceInterface(DESCRIPTOR);
				String result = this.getRemainingDistance();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getArrivalTime: {
				data.enforceInterface(DESCRIPTOR);
				String result = this.getArrivalTime();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getRemainingTime: {
				data.enforceInterface(DESCRIPTOR);
				String result = this.getRemainingTime();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_launch: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.launch();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_close: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.close();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_naviToByCar: {
				data.enforceInterface(DESCRIPTOR);
				String arg0;
				arg0 = data.readString();
				float arg1;
				arg1 = data.readFloat();
				float arg2;
				arg2 = data.readFloat();
				int arg3;
				arg3 = data.readInt();
				boolean arg4;
				// Any nonzero int decodes as true; the Proxy sends 1 for true and 0 for false.
				arg4 = (0 != data.readInt());
				
				RoutePlanCallBack arg5;
				// Turns the received binder back into a RoutePlanCallBack so the service can call
				// back into the client. This is the last value read, matching the last value the
				// Proxy writes.
				arg5 = RoutePlanCallBack.Stub.asInterface(data.readStrongBinder());
				boolean result = this.naviToByCar(arg0, arg1, arg2, arg3, arg4, arg5);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_naviToByMoto: {
				data.enforceInterface(DESCRIPTOR);
				String arg0;
				arg0 = data.readString();
				float arg1;
				arg1 = data.readFloat();
				float arg2;
				arg2 = data.readFloat();
				int arg3;
				arg3 = data.readInt();
				
				RoutePlanCallBack arg4;
				// Here the callback is the fifth value, because naviToByMoto sends no arrival
				// flag.
				arg4 = RoutePlanCallBack.Stub.asInterface(data.readStrongBinder());
				boolean result = this.naviToByMoto(arg0, arg1, arg2, arg3, arg4);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			// This and the following cases have no braces, so their locals are in scope for the
			// rest of the switch; any new unbraced case needs local names that are not already
			// taken.
			case TRANSACTION_setCalculatorDriveDistance:
				data.enforceInterface(DESCRIPTOR);
				boolean arg0 = (0 != data.readInt());
				boolean result = setCalculatorDriveDistance(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			case TRANSACTION_cleanAccumulatedMeter:
				data.enforceInterface(DESCRIPTOR);
				boolean isClean = this.cleanAccumulatedMeter();
				reply.writeNoException();
				reply.writeInt(isClean ? 1 : 0);
				return true;
			case TRANSACTION_getRouteMethodOptionBestPath:
				data.enforceInterface(DESCRIPTOR);
				// The int getters write the implementation's value as is, with no translation.
				int idxBest = this.getRouteMethodOptionBestPath();
				reply.writeNoException();
				reply.writeInt(idxBest);
				return true;
			case TRANSACTION_getRouteMethodOptionShorterPath:
				data.enforceInterface(DESCRIPTOR);
				int idxNoHigh = this.getRouteMethodOptionShorterPath();
				reply.writeNoException();
				reply.writeInt(idxNoHigh);
				return true;
			case TRANSACTION_getRouteMethodOptionNH1First:
				data.enforceInterface(DESCRIPTOR);
				int idxNoHighGeneral = this.getRouteMethodOptionNH1First();
				reply.writeNoException();
				reply.writeInt(idxNoHighGeneral);
				return true;
			case TRANSACTION_getRouteMethodOptionNH2First:
				data.enforceInterface(DESCRIPTOR);
				int idxNoHighFree = this.getRouteMethodOptionNH2First();
				reply.writeNoException();
				reply.writeInt(idxNoHighFree);
				return true;
			case TRANSACTION_openAroundFood: {
				data.enforceInterface(DESCRIPTOR);
				// A void call: only the exception header is written, and the Proxy reads nothing
				// after it.
				this.openAroundFood();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isShowCamera: {
				data.enforceInterface(DESCRIPTOR);
				boolean isShow = this.isShowCamera();
				reply.writeNoException();
				reply.writeInt(isShow ? 1 : 0);
				return true;
			}

			case TRANSACTION_isNavi: {
				data.enforceInterface(DESCRIPTOR);
				boolean isNaviMoto = this.isNavi();
				reply.writeNoException();
				reply.writeInt(isNaviMoto ? 1 : 0);
				return true;
			}
			}
			// Codes that none of the cases handle are passed to Binder's own onTransact.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The client-side implementation returned by asInterface for a binder from another
		 * process. Each method follows the same pattern: obtain two Parcels, write the token and
		 * arguments, transact, read the exception and the result, then recycle.
		 */
		private static class Proxy implements
				com.tortafen.aidl.AIDLService {
			/**
			 * Every call is sent through this remote binder; the Proxy holds no other state.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder rather than this wrapper, so passing the proxy on
				// hands over the service's own binder.
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean naviToByCar(String szAddress, float fWGS84Lat, float fWGS84Lon, 
					int nRoutingMethodIndexOfRouteOption, boolean isArrivedMessageOn,
					RoutePlanCallBack iCallBack) throws RemoteException {
				// Both Parcels are taken from the pool and returned to it in the finally block,
				// even when transact throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					// The token must be written first, because the Stub's enforceInterface reads
					// it before any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(szAddress);
					_data.writeFloat(fWGS84Lat);
					_data.writeFloat(fWGS84Lon);
					_data.writeInt(nRoutingMethodIndexOfRouteOption);
					_data.writeInt(isArrivedMessageOn?1:0);
					// A null callback is sent as a null binder. Otherwise the callback's binder is
					// sent so that the service process can call into it.
					_data.writeStrongBinder(iCallBack != null ? iCallBack.asBinder() : null);
					// A flags value of 0 makes the call synchronous: this thread blocks until the
					// service has filled _reply.
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_naviToByCar, _data, _reply, 0);
					// When transact reports false and a default implementation has been set, the
					// call is handed to that object with the same arguments and the reply is never
					// parsed.
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.naviToByCar(szAddress, fWGS84Lat, fWGS84Lon, nRoutingMethodIndexOfRouteOption, isArrivedMessageOn, iCallBack);
					}
					// readException rethrows an exception that the service side recorded in the
					// reply header; the result is read only after a clean header.
					_reply.readException();
					// Decodes the result the way onTransact encoded it: 1 becomes true and 0
					// becomes false.
					_status = (0 != _reply.readInt());
					return _status;
				} finally {
					// The Parcels go back to the pool here, so neither one may be kept or used
					// after the method returns.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public boolean naviToByMoto(String szAddress, float fWGS84Lat, float fWGS84Lon, 
					int nRoutingMethodIndexOfRouteOption,
					RoutePlanCallBack iCallBack) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(szAddress);
					_data.writeFloat(fWGS84Lat);
					_data.writeFloat(fWGS84Lon);
					_data.writeInt(nRoutingMethodIndexOfRouteOption);
					// No flag is written in this method, so the callback binder immediately
					// follows the routing int, just as the TRANSACTION_naviToByMoto case expects.
					_data.writeStrongBinder(iCallBack != null ? iCallBack.asBinder() : null);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_naviToByMoto, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.naviToByMoto(szAddress, fWGS84Lat, fWGS84Lon, 
										nRoutingMethodIndexOfRouteOption, iCallBack);
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends only the token; the reply holds the exception header followed by a string.
			 */
			public String getAccumulatedMeter() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getAccumulatedMeter, _data, _reply,
							0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.getAccumulatedMeter();
					}
					_reply.readException();
					_status = _reply.readString();

					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public boolean setCalculatorDriveDistance(boolean isCalculateDriveDistanceOnWhenLocating) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The flag is sent as 1 or 0, and the service decodes any nonzero value as
					// true.
					_data.writeInt(isCalculateDriveDistanceOnWhenLocating?1:0);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_setCalculatorDriveDistance, _data, _reply,
							0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.setCalculatorDriveDistance(isCalculateDriveDistanceOnWhenLocating);
					}
					_reply.readException();
					_status = (0 != _reply.readInt());

					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same pattern as getAccumulatedMeter, using its own transaction code.
			 */
			public String getRemainingDistance() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRemainingDistance, _data,
							_reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.getRemainingDistance();
					}
					_reply.readException();
					_status = _reply.readString();

					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same string-returning pattern, keyed by TRANSACTION_getArrivalTime.
			 */
			public String getArrivalTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getArrivalTime, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.getArrivalTime();
					}
					_reply.readException();
					_status = _reply.readString();

					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same string-returning pattern, keyed by TRANSACTION_getRemainingTime.
			 */
			public String getRemainingTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRemainingTime, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl()
								.getRemainingTime();
					}
					_reply.readException();
					_status = _reply.readString();

					return _status;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends no arguments and decodes a 1/0 int reply into a boolean.
			 */
			public boolean launch() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_launch, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().launch();
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same as launch, except that the code is TRANSACTION_close.
			 */
			public boolean close() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_close, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().close();
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;

				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}
			
			/**
			 * Same as launch, except that the code is TRANSACTION_cleanAccumulatedMeter.
			 */
			public boolean cleanAccumulatedMeter() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _status;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_cleanAccumulatedMeter, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().cleanAccumulatedMeter();
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;

				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}
			
			/**
			 * Returns the raw int from the reply; here the fallback to the default implementation
			 * returns that object's int directly.
			 */
			public int getRouteMethodOptionBestPath() throws RemoteException {
				int option;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRouteMethodOptionBestPath, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getRouteMethodOptionBestPath();
					}
					_reply.readException();
					option = _reply.readInt();
					return option;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			/**
			 * Same int-returning pattern, using TRANSACTION_getRouteMethodOptionShorterPath.
			 */
			public int getRouteMethodOptionShorterPath() throws RemoteException {
				int option;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRouteMethodOptionShorterPath, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getRouteMethodOptionShorterPath();
					}
					_reply.readException();
					option = _reply.readInt();
					return option;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			/**
			 * Same int-returning pattern, using TRANSACTION_getRouteMethodOptionNH1First.
			 */
			public int getRouteMethodOptionNH1First() throws RemoteException {
				int option;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRouteMethodOptionNH1First, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getRouteMethodOptionNH1First();
					}
					_reply.readException();
					option = _reply.readInt();
					return option;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same int-returning pattern, using TRANSACTION_getRouteMethodOptionNH2First.
			 */
			public int getRouteMethodOptionNH2First() throws RemoteException {
				int option;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_getRouteMethodOptionNH2First, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getRouteMethodOptionNH2First();
					}
					_reply.readException();
					option = _reply.readInt();
					return option;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			//open AroundFood
			public void openAroundFood() throws RemoteException {
				// The reply carries only the exception header, and readException is the only read
				// performed on it.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_openAroundFood, _data, _reply,
							0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						 // The fallback runs the default implementation and then returns
						 // immediately, so the empty reply is never read.
						 Stub.getDefaultImpl().openAroundFood();
						 return;
					}
					_reply.readException();

					return;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}
			
			/**
			 * The reply int is decoded as a boolean, with nonzero meaning true.
			 */
			public boolean isShowCamera() throws RemoteException {
				boolean _status;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_isShowCamera, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().isShowCamera();
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Uses the same boolean decoding as isShowCamera, with the code TRANSACTION_isNavi.
			 */
			public boolean isNavi() throws RemoteException {
				boolean _status;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _result = mRemote.transact(
							Stub.TRANSACTION_isNavi, _data, _reply, 0);
					if (!_result
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().isNavi();
					}
					_reply.readException();
					_status = (0 != _reply.readInt());
					return _status;

				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			

			/**
			 * A static field, so every Proxy in the process shares one fallback. It is written by
			 * setDefaultImpl and read through getDefaultImpl.
			 */
			public static com.tortafen.aidl.AIDLService sDefaultImpl;

		}

		/**
		 * Installs the fallback used when transact returns false. It returns true if the object
		 * was stored and false if impl was null.
		 */
		public static boolean setDefaultImpl(com.tortafen.aidl.AIDLService impl) {
			if (Stub.Proxy.sDefaultImpl != null) {
				// Once a non-null default has been stored, any further call throws, even a call
				// with null, because nothing shown here clears the field.
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			// A null impl leaves the field untouched, so a later call can still install a real
			// default.
			return false;
		}

		public static com.tortafen.aidl.AIDLService getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}

		/**
		 * FIRST_CALL_TRANSACTION is 1, so naviToByCar is sent as 7 and isNavi as 17. Client and
		 * service must use the same numbers, or a call would be sent to a different case.
		 */
		static final int TRANSACTION_naviToByCar = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getAccumulatedMeter = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getRemainingDistance = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getArrivalTime = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getRemainingTime = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_launch = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_naviToByMoto = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_setCalculatorDriveDistance = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_cleanAccumulatedMeter = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getRouteMethodOptionBestPath = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_getRouteMethodOptionShorterPath = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_getRouteMethodOptionNH1First = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_getRouteMethodOptionNH2First = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_openAroundFood = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_isShowCamera = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_isNavi = (IBinder.FIRST_CALL_TRANSACTION + 16);
	}

	/**
	 * Default implementation that does nothing and returns empty values.
	 */
	public static class Default implements com.tortafen.aidl.AIDLService {
		/**
		 * Every method returns false, null, 0 or nothing, and asBinder returns null because no
		 * binder stands behind this object. It is one candidate for setDefaultImpl.
		 */
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public boolean naviToByCar(String szAddress, float fWGS84Lat, float fWGS84Lon, 
				int nRoutingMethodIndexOfRouteOption, boolean isArrivedMessageOn, RoutePlanCallBack iCallBack) throws RemoteException {
			return false;
		}

		@Override
		public boolean naviToByMoto(String szAddress, float fWGS84Lat, float fWGS84Lon, 
				int nRoutingMethodIndexOfRouteOption, RoutePlanCallBack iCallBack) throws RemoteException {
			return false;
		}

		@Override
		public boolean setCalculatorDriveDistance(boolean isCalculateDriveDistanceOnWhenLocating) throws RemoteException {
			return false;
		}

		@Override
		public String getAccumulatedMeter() throws RemoteException {
			// A null string here matches what a client can also receive across Binder when the
			// service returns null.
			return null;
		}

		@Override
		public String getRemainingDistance() throws RemoteException {
			return null;
		}

		@Override
		public String getArrivalTime() throws RemoteException {
			return null;
		}

		@Override
		public String getRemainingTime() throws RemoteException {
			return null;
		}

		@Override
		public boolean launch() throws RemoteException {
			return false;
		}

		@Override
		public boolean close() throws RemoteException {
			return false;
		}

		@Override
		public boolean cleanAccumulatedMeter() throws RemoteException {
			return false;
		}

		@Override
		public int getRouteMethodOptionBestPath() throws RemoteException {
			// The int getters answer 0 in this class.
			return 0;
		}

		@Override
		public int getRouteMethodOptionShorterPath() throws RemoteException {
			return 0;
		}

		@Override
		public int getRouteMethodOptionNH1First() throws RemoteException {
			return 0;
		}

		@Override
		public int getRouteMethodOptionNH2First() throws RemoteException {
			return 0;
		}

		@Override
		public void openAroundFood() throws RemoteException {
		}

		@Override
		public boolean isShowCamera() throws RemoteException {
			return false;
		}

		@Override
		public boolean isNavi() throws RemoteException {
			return false;
		}
	}
}
