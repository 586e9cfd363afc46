package com.tortafen.autoking.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's debug switches. The debug mode and the developer options are stored settings that
 * stay off until they are set (the debug-mode dialog of the About screen sets the debug mode);
 * the other switches are fixed off.
 */
public class DebugHelper {
    private static final String TAG = "DebugHelper";
    private static final String PREFS_NAME_DEBUG = "debug_settings";

    public static final String KEY_DEBUG_OPEN = "debug_open";
    public static final String KEY_DEV_URL = "dev_url";
    public static final String KEY_DEVELOPER_FUNCTION = "developer_function";

    /** Shows the has-data layouts even without a GPS fix. */
    public static final boolean DEBUG_NOT_CHECK_GPS = false;
    /** Skips polling the reserved (remote) navigation list. */
    public static final boolean IS_PASS_REMOTE_NAVI = false;

    /** Mirrors the stored developer-function setting once {@link #init} has run. */
    public static boolean bDeveloperFunction = false;

    private static Context sContext;

    /** Gives the switches the application context to read the stored settings with. */
    public static void init(Context context) {
        // The application context keeps no activity alive from this static field.
        sContext = context.getApplicationContext();
        // Read once here. After that, only set keeps it in step with the stored value.
        bDeveloperFunction = isSet(KEY_DEVELOPER_FUNCTION);
    }

    /** False for every switch until the application context is known. */
    public static boolean isSet(String key) {
        if (sContext == null)
            return false;
        // Read from the preferences on every call, so a change made through set shows at once.
        return sContext.getSharedPreferences(PREFS_NAME_DEBUG, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void set(Context context, String key, boolean on) {
        if (sContext == null)
            sContext = context.getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME_DEBUG, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, on);
        // commit writes at once, so the debug dialog's developer screen already sees debug mode
        // on.
        editor.commit();
        if (KEY_DEVELOPER_FUNCTION.equals(key))
            bDeveloperFunction = on;
    }

    public static boolean checkOpen() {
        return isSet(KEY_DEBUG_OPEN);
    }

    public static boolean checkOpenDeveloperFunction() {
        return bDeveloperFunction;
    }

    public static void debugLog(String tag, String msg) {
        // Logs only while the stored debug mode is on.
        if (checkOpen())
            Log.d(tag, msg);
    }

    public static void debugLog(boolean enabled, String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void debugToast(Context context, String msg) {
        if (checkOpen())
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** No crash-report service is linked: the exception goes to the log. */
    public static void crashlyticsLogException(Throwable e) {
        Log.e(TAG, "caught", e);
    }
}
