package com.tortafen.localking.store.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * isBillingSupported: does the store sell to this app? Sent with the SDK version.
 */
public class IsBillingSupportedRequset extends BaseStoreRequest {

	String mApiVersion;
	String mPackageName;

	public IsBillingSupportedRequset(String apiVersion, String packageName) {
		mApiVersion = apiVersion;
		mPackageName = packageName;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// org.json drops a null apiVersion or packageName from the body rather than sending null.
		return new JSONObject().put("apiVersion", mApiVersion).put("packageName", mPackageName);
	}
}
