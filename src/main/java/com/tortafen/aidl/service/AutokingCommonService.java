/*
 * Bound Android service whose onBind returns the shared AIDL stub. Its fixed model and vendor
 * strings are what the stub's getModel and getVendor return to callers.
 */
package com.tortafen.aidl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AutokingCommonService extends Service {
    private static final String MODEL_NAME = "LocalKing";
    private static final String VENDOR_NAME = "Tortafen";

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {

        return AutokingCommonAidlBinder.getInstance(this);
    }

    public String getModelName() {
        return MODEL_NAME;
    }

    public String getVenderName() {
        return VENDOR_NAME;
    }
}
