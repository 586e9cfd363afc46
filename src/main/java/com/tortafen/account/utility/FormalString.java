package com.tortafen.account.utility;

import java.util.Locale;

/**
 * The engine's distances (meters) as number and unit: meters below 1 km, else km with one
 * decimal (1250 gives "1.3" and "公里"). Negative distances show as 0.
 */
public class FormalString {
    private static final int ONE_KM = 1000;

    public static String convertEngineDistanceToKwDistanceNumber(int meters) {
        // Clamped first so the number never shows a minus sign.
        if (meters < 0)
            meters = 0;
        if (meters < ONE_KM)
            return String.valueOf(meters);
        // Locale.US keeps the point as decimal separator whatever the device locale; %.1f rounds,
        // so 1999 shows as "2.0".
        return String.format(Locale.US, "%.1f", meters / (double) ONE_KM);
    }

    public static String convertEngineDistanceToKwDistanceUnit(int meters) {
        return meters < ONE_KM ? "公尺" : "公里";
    }
}
