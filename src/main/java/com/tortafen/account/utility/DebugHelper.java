package com.tortafen.account.utility;

import android.util.Log;

/**
 * Debug switches of the account module; the debug mode is the app's stored one.
 */
public class DebugHelper {
    private static final String TAG = "DebugHelper";

    /** Analytics stays off: no tracking is sent from this build. */
    public static boolean bUseGoogleAnalytics = false;

    /**
     * Delegates to the app-wide DebugHelper of the same simple name, hence the fully qualified
     * name.
     */
    public static boolean checkOpen() {
        return com.tortafen.autoking.common.utility.DebugHelper.checkOpen();
    }

    public static void debugLog(String tag, String msg) {
        com.tortafen.autoking.common.utility.DebugHelper.debugLog(tag, msg);
    }

    /** No crash-report service is linked: the message goes to the log. */
    public static void crashlyticsLog(String msg) {
        // Logged at info level under TAG, with no debug-mode check.
        Log.i(TAG, msg);
    }

    /**
     * Exceptions, unlike crashlyticsLog messages, go on to the app-wide helper.
     */
    public static void crashlyticsLogException(Throwable e) {
        com.tortafen.autoking.common.utility.DebugHelper.crashlyticsLogException(e);
    }
}
