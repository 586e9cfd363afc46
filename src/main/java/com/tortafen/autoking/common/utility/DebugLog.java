/*
 * Writes a debug log line only when the caller's flag is true.
 */
package com.tortafen.autoking.common.utility;

import android.util.Log;

public class DebugLog {
    public static void logD(boolean enabled, String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }
}
