/*
 * Reads each output_data object into SkuDetails with Gson and keys it by that object's product ID,
 * so callers can look up a product's details directly.
 */
package com.tortafen.localking.store.model.web.response;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of GetSkuDetails: one output_data element per product, mapped by product ID.
 */
public class GetSkuDetailsResult extends BaseWebResult {

	Map<String, SkuDetails> mSkuMap;

	public GetSkuDetailsResult(String jsonString) {
		super(jsonString);
	}

	public Map<String, SkuDetails> getSkuMap() {
		return mSkuMap;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		mSkuMap = new HashMap<String, SkuDetails>();
		Gson gson = new Gson();
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			JSONObject obj = jArray.optJSONObject(i);
			if (obj != null) {
				SkuDetails sku = gson.fromJson(obj.toString(), SkuDetails.class);
				// If two elements share a product ID, the later one replaces the earlier one; a
				// null array yields an empty map.
				mSkuMap.put(sku.getProductId(), sku);
			}
		}
	}
}
