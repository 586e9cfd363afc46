package com.tortafen.localking.store.utility;

import android.util.Log;

/**
 * Debug log of the store SDK; follows the app's debug mode.
 */
public class StoreDebugHelper {
    public static void log(String tag, String msg) {
        // The debug mode is checked on every call, so a change takes effect on the next log.
        if (com.tortafen.autoking.common.utility.DebugHelper.checkOpen())
            Log.d(tag, msg);
    }
}
