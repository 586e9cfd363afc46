package com.tortafen.localking.store.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.utility.SettingsManager;

/**
 * Helpers of the store SDK. The device and string helpers are the app's (UtilityApi).
 */
public class Utility {

    public static boolean checkStringNotEmpty(String str) {
        return UtilityApi.checkStringNotEmpty(str);
    }

    public static void showToast(Context context, String msg) {
        UtilityApi.showToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        UtilityApi.showToast(context, resId);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        UtilityApi.setMaxLength(editText, maxLength);
    }

    public static boolean isNetworkWorking(Context context) {
        return UtilityApi.isNetworkWorking(context);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getHardwareId(Context context) {
        return UtilityApi.getHardwareId(context);
    }

    /** The device key of a purchase: the SIM's IMSI, or the IMEI when useImei is set. */
    public static String getIMSI(Context context, boolean useImei) {
        return useImei ? UtilityApi.getDeviceIMEI(context) : UtilityApi.getIMSI(context);
    }

    /** The pass code is asked for by phone (account and password) once both are stored. */
    public static boolean checkGetPassPhone(Context context) {
        // Both the account and the password must be non-empty; either one missing gives false.
        return checkStringNotEmpty(SettingsManager.Login.getAccount(context))
                && checkStringNotEmpty(SettingsManager.Login.getPassword(context));
    }

    /** An EditText error text in red, readable on the light error popup. */
    @SuppressWarnings("deprecation")
    public static CharSequence getErrorMessageWithFontColor(String msg) {
        // The message is escaped first, so a '<' or '&' in it shows as text and does not break the
        // markup.
        return Html.fromHtml("<font color='#ff0000'>" + Html.escapeHtml(msg) + "</font>");
    }

    /**
     * Weights of the eight digits, left to right.
     */
    private static final int[] TWBID_WEIGHTS = {1, 2, 1, 2, 1, 2, 4, 1};

    /**
     * Taiwan's 8-digit business (tax) ID check: each digit times its weight 1,2,1,2,1,2,4,1, the
     * two digits of each product added up, and the total divisible by 5 (the finance ministry's
     * rule since 2023; every ID valid under the older divide-by-10 rule passes too). When the
     * seventh digit is 7, its product 28 counts as 10 or as 1, so total + 1 may pass instead.
     * For example 04595257 is valid.
     */
    public static boolean isValidTWBID(String twbid) {
        // Null, a non-digit or any length other than eight fails before the sum.
        if (twbid == null || !twbid.matches("\\d{8}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            int p = (twbid.charAt(i) - '0') * TWBID_WEIGHTS[i];
            // The two digits of a product are added: 9 × 2 = 18 counts as 1 + 8 = 9. For 04595257
            // the terms are 0+8+5+9+5+4+2+7 = 40, which divides by 5.
            sum += p / 10 + p % 10;
        }
        // Counting 28 as 1 instead of 10 lowers the total by 9, and mod 5 that is the same as
        // adding 1.
        return sum % 5 == 0 || (twbid.charAt(6) == '7' && (sum + 1) % 5 == 0);
    }

    /** A black-on-white QR code of the text, width by height pixels. */
    public static Bitmap createQRCode(String text, int width, int height) throws WriterException {
        // ZXing may return a matrix larger than width by height when the code needs more modules,
        // so the bitmap takes the matrix's own size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // One ARGB int per pixel: a 512 × 512 code needs about 1 MB here and again in the bitmap.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order, y * w + x, matches setPixels with a stride of w.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
