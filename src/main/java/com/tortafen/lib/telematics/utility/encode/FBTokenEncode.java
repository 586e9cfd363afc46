/*
 * Builds a date-bound token for an id. The id, the local year, the two-digit month and day, and a
 * fixed suffix are joined and hashed with MD5 into a hex string. That hex text, not the raw
 * digest, is then Base64-encoded, and getOPID appends its first seven characters to the id.
 */
package com.tortafen.lib.telematics.utility.encode;

import android.text.format.Time;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FBTokenEncode {
    static String encodeString = "OgidnivnieapKN";
    public static String testId = "201310281642";
    public static String getOPID(String id) {
        return id + getEncode(id).substring(0, 7);
    }

    public static String getEncode(String id) {
        Time time = getTime();
        // Time.month counts from zero, so adding one gives the calendar month, and the token
        // changes when the local date does.
        String strToken = formatFBToaken(id, time.year, time.month + 1, time.monthDay);

        String strByte = encodeToMD5(strToken);
        return Base64.encodeToString(strByte.getBytes(), Base64.DEFAULT);
    }

    public static String encodeToMD5(String str) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(str.getBytes(), 0, str.length());
        return new BigInteger(1, md.digest()).toString(16);
    }

    public static Time getTime() {
        Time time = new Time();
        time.setToNow();
        return time;
    }

    public static String formatFBToaken(String id, int year, int month, int day) {
        DecimalFormat df = new DecimalFormat("00");

        String strMM = df.format(month);
        String strdd = df.format(day);
        // DecimalFormat("00") pads single digits, e.g. month 3 and day 7 become "03" and "07", so
        // the date part keeps a fixed width.
        return String.format("%s%d%s%s%s", id, year, strMM, strdd, encodeString);
    }
}
