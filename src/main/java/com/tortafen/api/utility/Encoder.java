/*
 * Converts text to and from Base64 over UTF-8 bytes. NO_WRAP keeps the output to one line; for
 * example, "ab" encodes to "YWI=".
 */
package com.tortafen.api.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text, on one line.
 */
public class Encoder {
    private static final String CHARSET = "UTF-8";

    public static String getBase64Encode(String text) throws UnsupportedEncodingException {
        return new String(Base64.encode(text.getBytes(CHARSET), Base64.NO_WRAP), CHARSET);
    }

    public static String getBase64Decode(String base64) throws UnsupportedEncodingException {
        return new String(Base64.decode(base64, Base64.NO_WRAP), CHARSET);
    }
}
