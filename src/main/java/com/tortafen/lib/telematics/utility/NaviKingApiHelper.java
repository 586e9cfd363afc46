/*
 * Thin static wrappers over the account and api utility classes, plus the wall clock.
 */
package com.tortafen.lib.telematics.utility;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;

public class NaviKingApiHelper {

	/**
	 * The literal "null" counts as empty too, as in account.utility.UtilityApi.
	 */
	public static boolean checkStringNotEmpty(String str) {
		// Written fully qualified because the imported UtilityApi is the one from
		// com.tortafen.api.utility, which getIMSI uses.
		return com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(str);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String getIMSI(Context context) {
		return UtilityApi.getIMSI(context);
	}
}
