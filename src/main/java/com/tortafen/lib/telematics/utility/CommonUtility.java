package com.tortafen.lib.telematics.utility;

public class CommonUtility {
    /** Milliseconds of the wall clock, the time base of the stored pass-code stamps. */
    public static long currentTimeMillis() {
        // This is the wall clock, so it jumps when the device time is changed.
        return System.currentTimeMillis();
    }
}
