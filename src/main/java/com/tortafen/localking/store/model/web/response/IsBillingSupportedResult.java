package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of isBillingSupported: output_data[0].billingSupported tells whether the store sells to
 * this app and device.
 */
public class IsBillingSupportedResult extends BaseWebResult {

	boolean mBillingSupport;

	public IsBillingSupportedResult(String jsonString) {
		super(jsonString);
	}

	public boolean isBillingSupport() {
		return mBillingSupport;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		JSONObject obj = first(jArray);
		// A missing element or key counts as not supported, since optBoolean defaults to false.
		mBillingSupport = obj != null && obj.optBoolean("billingSupported");
	}
}
