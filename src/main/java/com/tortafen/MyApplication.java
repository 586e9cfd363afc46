package com.tortafen;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tortafen.account.utility.Sqlite.ContentProviderUri;
import com.tortafen.account.utility.Sqlite.MainDatabaseHelper;
import com.tortafen.account.utility.Sqlite.SettingsManagerContentProvider;
import com.tortafen.account.utility.Sqlite.SettingsManagerSharePreferences;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.autoking.BuildConfig;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.manager.UpdateLocateStatusManager;
import com.tortafen.autoking.remote.manager.RemoteNaviListCallback;
import com.tortafen.autoking.remote.manager.RemoteNaviManager;
import com.tortafen.utility.MyLocationManager;
import com.ts.main.common.ItsCommonBroadcastReceiver;

/**
 * The application of the widget app: gives its package name to the web layer, and on a crash
 * releases the navigation engine's connection.
 */
public class MyApplication extends BaseApplication {

    public static String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    @Override
    public void onCreate() {
        // Set up before super.onCreate, so any logging during the base class's start-up already
        // follows the debug mode.
        com.tortafen.autoking.common.utility.DebugHelper.init(this);
        super.onCreate();
        // Before any setting is read below, including the GPS source.
        registerSettingsStore();
        // The exported flag exists from Android 13 (API 33). NOT_EXPORTED keeps factory mode
        // reachable only through this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new FactoryModeReceiver(), new IntentFilter(com.tortafen.account.utility.ACTION_NAME.AUTOKING_FACTORY_MODE_ACTIVITY), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new FactoryModeReceiver(), new IntentFilter(com.tortafen.account.utility.ACTION_NAME.AUTOKING_FACTORY_MODE_ACTIVITY));
        }
        // Registered for the life of the process and never unregistered.
        registerReceiver(new AccountReceiver(), AccountReceiver.getIntentFilter());
        // What runs as long as the app lives: the GPS/NMEA listener, the locate/ACC status upload,
        // the reserved-navigation poll, and the head unit's firmware versions asked for once.
        MyLocationManager.getInstance(this, MyLocationManager.GpsSource.values()[SettingsManager.Gps.getGpsSource(this)]);
        UpdateLocateStatusManager.init(this);
        RemoteNaviManager.newInstance(this, new RemoteNaviListCallback(this));
        ItsCommonBroadcastReceiver.requestTenshiDeviceInfo(this);
    }

    /**
     * This app hosts the shared settings store: the URIs use the authority its provider is
     * declared with, the old preferences are its own, the caches follow changes other apps make,
     * and the old preferences move into the store once.
     */
    private void registerSettingsStore() {
        try {
            // The authority is read from the provider's manifest entry, so the URIs match whatever
            // authority the build declares.
            ContentProviderUri.setAuthority(getPackageManager().getProviderInfo(new ComponentName(this, SettingsManagerContentProvider.class), 0).authority);
        } catch (PackageManager.NameNotFoundException e) {
            // Start-up goes on, and ContentProviderUri keeps the authority it had.
            Log.e(TAG, "settings provider not declared", e);
        }
        // Marks this app as the owner of the old shared preferences.
        SettingsManagerSharePreferences.setSharedUserIdHost(true);
        SqliteHelper.registerContentObserver(this);
        // Runs after the observer is registered; the helper skips it once the import has been
        // done.
        MainDatabaseHelper.importSharePreferences2DbIfNotYet(this);
    }

    @Override
    public void onAppCrash() {
        // On a crash, only the navigation engine's connection is released.
        onUnbindEngineConnectionService();
    }
}
