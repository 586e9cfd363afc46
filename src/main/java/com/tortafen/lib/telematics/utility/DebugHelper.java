package com.tortafen.lib.telematics.utility;

import android.util.Log;

/**
 * Debug switches of the telematics library. checkOpenDevUrl (use the test server) is a stored
 * setting, off unless set.
 */
public class DebugHelper {
    public static boolean checkOpen() {
        return com.tortafen.autoking.common.utility.DebugHelper.checkOpen();
    }

    public static boolean checkOpenDevUrl() {
        // Separate from checkOpen: this reads the stored KEY_DEV_URL setting, not debug mode.
        return com.tortafen.autoking.common.utility.DebugHelper.isSet(com.tortafen.autoking.common.utility.DebugHelper.KEY_DEV_URL);
    }

    public static void log(String tag, String msg) {
        // Logs only in debug mode.
        if (checkOpen())
            Log.d(tag, msg);
    }
}
