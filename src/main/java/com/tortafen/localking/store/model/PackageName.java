package com.tortafen.localking.store.model;

import android.content.Context;

/**
 * Tells which app the store SDK runs in, by its package name.
 */
public class PackageName {

	/**
	 * These are exact package names, so a different application id never matches them.
	 */
	public static final String AUTOKING = "com.tortafen.autoking";
	public static final String LOCALKING_TELEMATICS_RIDER_MOBILE = "com.tortafen.telematicsrider.app.mobile";

	public static boolean isAutoKing(Context context) {
		// equals needs an exact match, so a package with any suffix is not AutoKing.
		return AUTOKING.equals(context.getPackageName());
	}

	public static boolean isLocalKingTelematicsRiderMobile(Context context) {
		return LOCALKING_TELEMATICS_RIDER_MOBILE.equals(context.getPackageName());
	}

	/** The 4G NaviKing's package is not named in this tree, so only AutoKing is recognised. */
	public static boolean isAutokingOrNaviking4G(Context context) {
		return isAutoKing(context);
	}

	/** The KBike app's package is not named in this tree, so no package is recognised as KBike. */
	public static boolean isKBike(Context context) {
		return false;
	}
}
