package com.tortafen.localking.store.model.web;

import com.google.gson.Gson;
import com.tortafen.lib.telematics.model.BaseWebResponseData;
import com.tortafen.localking.store.model.IabResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the store's replies: {"output_code":int,"output_msg":str,"output_data":[...]}.
 * Subclass fields are filled by parsingData, which runs inside this constructor, so they must
 * have no initialisers of their own.
 */
public abstract class BaseWebResult extends BaseWebResponseData {

	public BaseWebResult(String jsonString) {
		super(jsonString);
	}

	public IabResult getIabResult() {
		return new IabResult(getResultCode(), getResultMessage());
	}

	@Override
	public void parsingData(JSONArray jArray) {
	}

	/** The first element of output_data, or null. */
	protected static JSONObject first(JSONArray jArray) {
		// optJSONObject gives null for an empty array or a non-object first element, so callers
		// get null instead of an exception.
		return jArray == null ? null : jArray.optJSONObject(0);
	}

	/** The first element of output_data mapped by Gson (JSON keys = field names), or null. */
	protected static <T> T first(JSONArray jArray, Class<T> type) {
		JSONObject obj = first(jArray);
		// Keys with no matching field are ignored. Fields with no key keep their Java defaults.
		return obj == null ? null : new Gson().fromJson(obj.toString(), type);
	}
}
