/*
 * Builds the ConsumePurchase body from the API version, package name, hardware key and the product
 * to use up, all sent as given.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConsumePurchase: uses up a bought item of this device.
 */
public class ConsumePurchaseRequset extends BaseStoreRequest {

	String mApiVersion;
	String mPackageName;
	String mHardwarekey;
	String mProductId;

	public ConsumePurchaseRequset(Context context, String apiVersion, String packageName, String hardwarekey, String productId) {
		mApiVersion = apiVersion;
		mPackageName = packageName;
		mHardwarekey = hardwarekey;
		mProductId = productId;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null value leaves its key out, because org.json's put removes a key when given null.
		return new JSONObject().put("apiVersion", mApiVersion).put("packageName", mPackageName)
				.put("hardwarekey", mHardwarekey).put("productId", mProductId);
	}
}
