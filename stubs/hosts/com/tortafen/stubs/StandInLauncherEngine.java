package com.tortafen.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tortafen.service.LauncherCommonAidl;

/**
 * Stands in for the launcher's member-password service (LauncherCommonAidl, bound as
 * com.android.launcher/com.tortafen.aidl.service.LauncherEngineService). It answers from the member
 * a test or the start command logged in on the launcher.
 */
public class StandInLauncherEngine extends Service {

    /** The logged-in member's password; null: nobody logged in. */
    public String memberPassword;

    final LauncherCommonAidl.Stub binder = new LauncherCommonAidl.Stub() {
        @Override
        public boolean isUserLogined() {
            return memberPassword != null;
        }

        @Override
        public boolean checkUserPassword(String password) {
            return memberPassword != null && memberPassword.equals(password);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
