package com;

/**
 * Debug log of the media and host-service code; follows the app's debug mode.
 */
public class DebugHelper {
    /**
     * Only forwards to the common utility's debugLog, which decides whether anything is written.
     */
    public static void debugLog(String tag, String msg) {
        com.tortafen.autoking.common.utility.DebugHelper.debugLog(tag, msg);
    }
}
