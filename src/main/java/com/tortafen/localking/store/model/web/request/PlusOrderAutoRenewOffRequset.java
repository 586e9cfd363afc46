/*
 * Builds the auto-renew body for a device's subscriptions from the API version, package name,
 * hardware key, product ids and the renew flag.
 */
package com.tortafen.localking.store.model.web.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * PlusOrderAutoRenewOff: sets whether this device's subscriptions renew (autoRenew 1) or not (0).
 */
public class PlusOrderAutoRenewOffRequset extends BaseStoreRequest {

	String mApiVersion;
	String mPackageName;
	String mHardwarekey;
	ArrayList<String> mProductIds;
	/**
	 * Passed through unchecked, so any value other than 0 or 1 reaches the store as it is.
	 */
	int mAutoRenew;

	public PlusOrderAutoRenewOffRequset(String apiVersion, String packageName, String hardwarekey,
			ArrayList<String> productIds, int autoRenew) {
		mApiVersion = apiVersion;
		mPackageName = packageName;
		mHardwarekey = hardwarekey;
		mProductIds = productIds;
		mAutoRenew = autoRenew;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null productIds becomes an empty array. autoRenew is an int, so it is always present,
		// unlike the String fields, which put drops when they are null.
		return new JSONObject().put("apiVersion", mApiVersion).put("packageName", mPackageName)
				.put("hardwarekey", mHardwarekey)
				.put("productIds", new JSONArray(mProductIds == null ? new ArrayList<String>() : mProductIds))
				.put("autoRenew", mAutoRenew);
	}
}
