package com.tortafen.lib.telematics.model.web.reponse.storeTemp;

import com.tortafen.lib.telematics.model.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The payment method kept for the member, as a line to show (code 1); code -2 means none is set.
 */
public class GetUserPaymentResult extends BaseWebResponseData {

	String mC_data;

	public GetUserPaymentResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		try {
			// Only the first element is read; an empty array leaves mC_data null, and a missing
			// key gives "".
			mC_data = jArray.getJSONObject(0).optString("c_data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getC_data() {
		return mC_data;
	}
}
