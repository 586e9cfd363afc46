package com;

import android.os.RemoteException;

import com.kkbox.IKKBOXPlaybackService;

/**
 * Logs the car's music app in with the member's account; the app answers through the listener
 * the service registered (onLoginSuccess / onLoginFail).
 */
public class LoginManger {

    /**
     * Nothing is returned. A RemoteException is only logged, and the login's outcome arrives
     * through the registered listener.
     */
    public static void loginByKingwayAccount(IKKBOXPlaybackService aidl, String account, String password) {
        try {
            aidl.login(account, password);
        } catch (RemoteException e) {
            DebugHelper.debugLog("KKBOXDEBUG", "login failed: " + account);
        }
    }
}
