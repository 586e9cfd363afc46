/*
 * Expiry checks on a time given in an int as Unix epoch seconds, plus formatting that time as a
 * yyyy/MM/dd date.
 */
package com.tortafen.utility;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class KkboxUtility {
    public static boolean isCloseToExpiryDate(int plusSeconds)
    {
        long currentSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long expiryDate = plusSeconds;
        // A time already past is not "close". Otherwise the result is true when less than one week
        // (604800 s) remains: with now at 1,000,000 and expiry at 1,500,000, the gap is 500,000,
        // so the result is true.
        if (currentSeconds > expiryDate) return false;

        long oneWeek = 60 * 60 * 24 * 7;
        long timeGap = expiryDate - currentSeconds;

        return Math.abs(timeGap) < oneWeek;
    }

    public static boolean isExpired(int plusSeconds)
    {
        long currentSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long expiryDate = plusSeconds;

        return currentSeconds > expiryDate;
    }

    public static String getExpiredDate(int plusSeconds)
    {
        Calendar expiryDate = Calendar.getInstance(Locale.TAIWAN);
        // Widened to long before multiplying, since 2,000,000,000 * 1000 would overflow an int.
        long millisec = ((long) plusSeconds) * 1000;
        expiryDate.setTimeInMillis(millisec);
        String fString = "yyyy/MM/dd";
        CharSequence dateString = DateFormat.format(fString, expiryDate);

        return dateString.toString();
    }
}
