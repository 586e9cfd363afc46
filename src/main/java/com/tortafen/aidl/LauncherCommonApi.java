/*
 * Static holder for one LauncherCommonAidl proxy that is set on connect and cleared on disconnect;
 * getAidl throws RemoteException when the holder is empty instead of returning null.
 */
package com.tortafen.aidl;

import android.os.RemoteException;

import com.tortafen.service.LauncherCommonAidl;

public class LauncherCommonApi {
    static LauncherCommonAidl mLauncherCommonAidl;

    public static void setAidl(LauncherCommonAidl aidl) {
        mLauncherCommonAidl = aidl;
    }

    public static void clearAidl() {
        mLauncherCommonAidl = null;
    }

    public static LauncherCommonAidl getAidl() throws RemoteException {
        LauncherCommonAidl aidl = mLauncherCommonAidl;
        if (aidl == null)
            throw new RemoteException();

        return aidl;
    }
}
