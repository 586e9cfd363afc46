/*
 * Holds one static ITsCommon binder that callers install with setAidl and drop with clearAidl, and
 * sends a Bluetooth dial request through it. getAidl turns a missing binder into a
 * RemoteException, so callers can handle a missing binder the same way as a remote failure.
 */
package com.tortafen.aidl.api;

import android.content.Context;
import android.os.RemoteException;

import com.DebugHelper;
import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.ts.main.common.ITsCommon;

public class ITsCommonApi {

	public final static String TAG = "ITsCommonApi";

	static ITsCommon mItsCommonAidl;

	public static boolean hasAidlCreated() {
		return mItsCommonAidl != null;
	}

	public static void setAidl(ITsCommon aidl) {
		mItsCommonAidl = aidl;
	}
	
	public static void clearAidl() {
		mItsCommonAidl = null;
	}
	
	public static ITsCommon getAidl() throws RemoteException{
		if (mItsCommonAidl == null) {
			DebugHelper.debugLog(TAG, "ItsCommonAidl is null ");
			throw (new RemoteException());
		}
		return mItsCommonAidl;
	}

	public static void makeBlueToothCall(Context context, String tel) {
		if(!UtilityApi.checkStringNotEmpty(tel))
			return;
		
		try {
			// Reads the field directly instead of going through getAidl. A null binder therefore
			// throws here and lands in the catch below, which shows the same not-connected toast.
			if(mItsCommonAidl.BtIsConnect()) {
				ItsBroadcastApi.makeBlueToothCall(context, tel);
			} else {
				UtilityApi.showToast(context, R.string.common_bluetooth_not_connected);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			UtilityApi.showToast(context, R.string.common_bluetooth_not_connected);
		}
	}
}
