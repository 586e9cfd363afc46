/*
 * Parses the ConsumePurchase reply into one flag.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of ConsumePurchase: output_data[0].consumed tells whether a bought item was used up.
 */
public class ConsumePurchaseResult extends BaseWebResult {

	/**
	 * Has no initialiser, because parsingData sets it during the super constructor and an
	 * initialiser would overwrite it afterwards.
	 */
	boolean mConsumePurchase;

	public ConsumePurchaseResult(String jsonString) {
		super(jsonString);
	}

	public boolean isConsumePurchase() {
		return mConsumePurchase;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		JSONObject obj = first(jArray);
		// Missing data, or a missing or non-boolean consumed key, yields false. optBoolean also
		// accepts the string "true".
		mConsumePurchase = obj != null && obj.optBoolean("consumed");
	}
}
