package com.tortafen.lib.telematics.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts of the server's epoch times (seconds), in the device's time zone; the date alone
 * also of a long in milliseconds, as the traffic limit's epochs are.
 */
public class FormalString {

    private static String format(String pattern, long epochSeconds) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.TAIWAN sets only the locale; the time zone stays the device's.
        return new SimpleDateFormat(pattern, Locale.TAIWAN).format(new Date(epochSeconds * 1000L));
    }

    /** For example 2024年03月05日 14:30. */
    public static String getDisplayChineseFormatTime(long epoch) {
        return format("yyyy年MM月dd日 HH:mm", epoch);
    }

    /** For example 2024/03/05, of epoch milliseconds. */
    public static String getDisplayEngineFormatTime(long epochMillis) {
        // Milliseconds are cut to seconds first: 1709620200123 becomes 1709620200.
        return format("yyyy/MM/dd", epochMillis / 1000L);
    }

    /** For example 2024/03/05, of epoch seconds held in an int, as an order's create time. */
    public static String getDisplayEngineFormatTime(int epochSeconds) {
        // The int is widened to long on the call, so the * 1000L in format cannot overflow.
        return format("yyyy/MM/dd", epochSeconds);
    }

    /** For example 2024/03/05 14:30. */
    public static String getDisplayMarkeUpdateTime(long epoch) {
        return format("yyyy/MM/dd HH:mm", epoch);
    }
}
