/*
 * Reads the pass code and message from the first element of output_data; getMsg falls back to the
 * envelope's output_msg when the element has no message.
 */
package com.tortafen.lib.telematics.model;

import com.tortafen.api.utility.UtilityApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeResult extends BaseWebResponseData {

	String mPassCode;
	String mMsg;

	public PassCodeResult(String jsonString) {
		super(jsonString);
	}

	public String getPassCode() {
		return mPassCode;
	}

	public String getMsg() {
		return UtilityApi.checkStringNotEmpty(mMsg) ? mMsg : mResultMessage;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		try {
			// A missing or non-object first element throws here and is printed, leaving both
			// fields null.
			JSONObject obj = jArray.getJSONObject(0);
			mPassCode = obj.optString("code");
			mMsg = obj.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
