package com.tortafen.lib.telematics.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts of the server's epoch times (seconds), in the device's time zone.
 */
public class FormalString {

    private static String format(String pattern, long epochSeconds) {
        return new SimpleDateFormat(pattern, Locale.TAIWAN).format(new Date(epochSeconds * 1000L));
    }

    /** For example 2024年03月05日 14:30. */
    public static String getDisplayChineseFormatTime(long epoch) {
        return format("yyyy年MM月dd日 HH:mm", epoch);
    }

    /** For example 2024/03/05. */
    public static String getDisplayEngineFormatTime(long epoch) {
        return format("yyyy/MM/dd", epoch);
    }

    /** For example 2024/03/05 14:30. */
    public static String getDisplayMarkeUpdateTime(long epoch) {
        return format("yyyy/MM/dd HH:mm", epoch);
    }
}
