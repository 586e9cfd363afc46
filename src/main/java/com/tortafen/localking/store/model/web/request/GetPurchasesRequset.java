/*
 * Builds the GetPurchases body from a package name, a hardware key and the product ids to look up.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetPurchases: the items of an app this device has bought, among the given products.
 */
public class GetPurchasesRequset extends BaseStoreRequest {

	String mPackageName;
	String mHardwarekey;
	ArrayList<String> mProductIds;

	public GetPurchasesRequset(Context context, String packageName, String hardwarekey, ArrayList<String> productIds) {
		mPackageName = packageName;
		mHardwarekey = hardwarekey;
		mProductIds = productIds;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null product list is sent as an empty array rather than leaving the key out. For
		// example, ids ["a","b"] give "productIds":["a","b"], and null gives "productIds":[].
		return new JSONObject().put("packageName", mPackageName).put("hardwarekey", mHardwarekey)
				.put("productIds", new JSONArray(mProductIds == null ? new ArrayList<String>() : mProductIds));
	}
}
