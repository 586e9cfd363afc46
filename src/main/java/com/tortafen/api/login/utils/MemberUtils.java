package com.tortafen.api.login.utils;

import android.text.Html;

/**
 * Format rules of the member fields and the look of their error messages.
 */
public class MemberUtils {

    /**
     * A Taiwanese mobile number: ten digits starting with 09 (PhoneEditText is capped at ten).
     */
    public static boolean isPhoneNumberFormat(String phoneNumber) {
        // matches() needs the whole string: 0912345678 passes, "+886" forms or spaces fail.
        return phoneNumber != null && phoneNumber.matches("09\\d{8}");
    }

    /**
     * Six to twenty letters or digits (PasswordEditText is capped at twenty).
     */
    public static boolean isPasswordFormat(String password) {
        // ASCII letters and digits only; symbols or non-ASCII letters fail.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * The message in black, so it stays readable on the light error popup of the dark theme.
     */
    public static CharSequence getErrorMessageWithFontColor(String message) {
        // escapeHtml keeps markup in the message from being read as HTML, so it shows as typed.
        return Html.fromHtml("<font color='#000000'>" + Html.escapeHtml(message) + "</font>");
    }
}
