/*
 * Offers two debug-log gates: one follows the library debug switch, the other a flag passed by the
 * caller.
 */
package com.tortafen.lib.telematics.utility;

import android.util.Log;

public class DebugLog {
    /** Logs the Google map API replies. */
    public static final boolean GOOGLE_API = false;

    public static void debugLog(String tag, String msg) {
        if (DebugHelper.checkOpen())
            Log.d(tag, msg);
    }

    /**
     * Logs whenever the caller's flag is true, whatever the debug switch says.
     */
    public static void logD(boolean enabled, String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }
}
