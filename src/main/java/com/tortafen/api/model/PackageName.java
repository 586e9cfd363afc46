package com.tortafen.api.model;

import android.content.Context;

/**
 * Tells which app the shared code runs in, by its package name.
 */
public class PackageName {

    public static final String AUTOKING = "com.tortafen.autoking";
    public static final String LAUNCHER = "com.android.launcher";
    public static final String LOCALKING_TELEMATICS_RIDER = "com.tortafen.telematicsrider";
    public static final String LOCALKING_TELEMATICS_RIDER_MOBILE = "com.tortafen.telematicsrider.app.mobile";

    public static boolean isAutoKing(Context context) {
        return AUTOKING.equals(context.getPackageName());
    }

    public static boolean isAutoKingOrLauncher(Context context) {
        return isAutoKing(context) || LAUNCHER.equals(context.getPackageName());
    }

    /** Any of the telematics rider apps. */
    public static boolean isLocalKingTelematicsRider(Context context) {
        return context.getPackageName().startsWith(LOCALKING_TELEMATICS_RIDER);
    }

    public static boolean isLocalKingTelematicsRiderMobile(Context context) {
        return LOCALKING_TELEMATICS_RIDER_MOBILE.equals(context.getPackageName());
    }
}
