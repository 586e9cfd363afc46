/*
 * Builds the GetSkuDetails body from a package name, a hardware key and product ids.
 */
package com.tortafen.localking.store.model.web.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetSkuDetails: the products of an app (all of them when the list is empty).
 */
public class GetSkuDetailsRequset extends BaseStoreRequest {

	String mPackageName;
	String mHardwarekey;
	ArrayList<String> mProductIds;

	public GetSkuDetailsRequset(String packageName, String hardwarekey, ArrayList<String> productIds) {
		mPackageName = packageName;
		mHardwarekey = hardwarekey;
		mProductIds = productIds;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null list is sent as [], so it gets the same reply as an empty list, and the
		// productIds key is always present.
		return new JSONObject().put("packageName", mPackageName).put("hardwarekey", mHardwarekey)
				.put("productIds", new JSONArray(mProductIds == null ? new ArrayList<String>() : mProductIds));
	}
}
