/*
 * Decides which build variant is running by comparing the middle dot-separated part of the app's
 * version name with fixed codes. Each is* method checks one code through checkVersion.
 */
package com.tortafen.account.utility;

import android.content.Context;

public class VersionHelper {
    /**
     * Codes are compared as exact strings against the second part of the version name.
     */
    public static final String CAR_VERSION_NAME = "1";
    public static final String PHONE_VERSION_NAME = "10";
    public static final String PANASONIC_VERSION_NAME = "11";
    public static final String INTERFACE_VERSION_NAME = "3";
    public static final String HYUNDAI_IONIQ_VERSION_NAME = "2";
    public static final String PACKAGENAME_AUTOKING = "com.tortafen.autoking";

    /**
     * 目前是否為OBU版本
     */
    public static boolean isOBUCarDeviceVersion(Context context) {
        return checkVersion(context, CAR_VERSION_NAME);
    }

    public static boolean isOBUPhoneVersion(Context context) {
        return checkVersion(context, PHONE_VERSION_NAME);
    }

    public static boolean isPanasonicVersion(Context context) {
        return checkVersion(context, PANASONIC_VERSION_NAME);
    }

    public static boolean isInterfaceVersion(Context context) {
        return checkVersion(context, INTERFACE_VERSION_NAME);
    }

    public static boolean isHyundaiIoniqVersion(Context context) {
        return checkVersion(context, HYUNDAI_IONIQ_VERSION_NAME);
    }

    /**
     * Example: "1.10.00" splits into ["1","10","00"]. The middle part "10" equals
     * PHONE_VERSION_NAME, so isOBUPhoneVersion is true.
     */
    public static boolean checkVersion(Context context, String versionName) {
        String version = com.tortafen.api.utility.UtilityApi.AppInfo.getAppVersionName(context);
        String versionNameString = "";

        if (com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(version)) {
            //1.00.00
            String[] splitVersion = version.split("\\.");
            // Names with fewer than three parts, or an empty version, return false. Longer names
            // still use index 1, and "1.01.00" gives "01", which does not equal "1".
            if (splitVersion != null && splitVersion.length >= 3) {
                versionNameString = splitVersion[1];

                return versionNameString.equals(versionName);
            }

        }


        return false;
    }
}
