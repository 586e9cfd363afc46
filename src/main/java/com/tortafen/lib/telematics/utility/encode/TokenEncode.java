/*
 * Derives short date-bound codes from an id. formatToken joins the id, the year, the two-digit
 * month and day, and a per-purpose suffix, and md5 hashes that to hex. hexStringToBytes turns the
 * hex back into the raw digest bytes, and the Base64 text is cut to ten characters. getPhoneID
 * returns that code, while getOPID appends its first eight characters to the id.
 */
package com.tortafen.lib.telematics.utility.encode;

import android.text.format.Time;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class TokenEncode {
    public static final String TAG = "TokenEncode";
    static String encodeFB = "OgidnivnieapKN";
    static String encodePhone = "tLocailsKhinisg";

    public static String getPhoneID(String id) {
        return getEncode(id, encodePhone);
    }

    public static String getOPID(String id) {
        return id + getEncode(id, encodeFB).substring(0, 8);
    }

    public static String getEncode(String id, String code) {
        Time time = getTime();
        // Time.month is zero-based, so the +1 gives the calendar month, e.g. month index 2 is
        // formatted as "03".
        String strToken = formatToken(id, time.year, time.month + 1, time.monthDay, code);

        // Decoding the hex back to bytes makes Base64 encode the 16-byte digest itself, giving 24
        // characters plus the line break Base64.DEFAULT appends, of which the first ten are kept.
        byte[] byteToken = hexStringToBytes(md5(strToken));
        byteToken = Base64.encode(byteToken, Base64.DEFAULT);

        String strToken64_1 = "";
        try {
            strToken64_1 = new String(byteToken, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strToken64_1.substring(0, 10);
    }

    public static byte[] encodeToMD5(String str) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(str.getBytes(), 0, str.length());
        return new BigInteger(1, md.digest()).toByteArray();
    }

    /**
     * Each digest byte is masked to 0..255 and left-padded to two hex digits, e.g. 0x0A gives
     * "0a", so a successful call yields 32 lowercase characters; if MD5 is unavailable it returns
     * an empty string.
     */
    public final static String md5(final String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encodeToMD5String(String str) {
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

    public static String formatToken(String id, int year, int month, int day, String encode) {
        DecimalFormat df = new DecimalFormat("00");

        String strMM = df.format(month);
        String strdd = df.format(day);
        return String.format("%s%d%s%s%s", id, year, strMM, strdd, encode);
    }

    /**
     * Reads the text two characters at a time, high nibble first, e.g. "1f" is uppercased to "1F"
     * and gives 1<<4 | 15 = 31; a trailing odd character is ignored, and null or empty input
     * returns null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // The character's index in the digit table is its nibble value; a character outside the
        // table yields -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
