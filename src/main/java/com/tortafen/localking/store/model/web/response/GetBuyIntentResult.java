package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of GetBuyIntent2; code 1: the order was paid. output_data[0].bankResponse is the bank's
 * answer.
 */
public class GetBuyIntentResult extends BaseWebResult {

	String mBankResponse;

	public GetBuyIntentResult(String jsonString) {
		super(jsonString);
	}

	public String getBankResponse() {
		return mBankResponse;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		JSONObject obj = first(jArray);
		// With no first element the bank response is the empty string, not null, so callers can
		// compare it without a null check.
		mBankResponse = obj == null ? "" : obj.optString("bankResponse");
	}
}
