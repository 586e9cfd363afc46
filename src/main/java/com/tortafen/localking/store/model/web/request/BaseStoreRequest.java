/*
 * Builds each store request's JSON body by wrapping the subclass's getInputData in the
 * input_code/input_datas envelope, with the pass code held by BaseWebPostData.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.lib.telematics.model.BaseWebPostData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store request body: {"input_code": passCode, "input_datas": [ {...} ]}.
 */
public abstract class BaseStoreRequest extends BaseWebPostData {

	/** The one element of input_datas. */
	abstract JSONObject getInputData() throws JSONException;

	@Override
	public String getJsonResult() {
		try {
			return new JSONObject()
					.put("input_code", mPassCode)
					.put("input_datas", new JSONArray().put(getInputData()))
					.toString();
		} catch (JSONException e) {
			// A JSONException, for example from a non-finite number put into the data, yields a
			// null body instead of throwing.
			e.printStackTrace();
			return null;
		}
	}
}
