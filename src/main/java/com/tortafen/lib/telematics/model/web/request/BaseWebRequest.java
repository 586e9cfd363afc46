package com.tortafen.lib.telematics.model.web.request;

import com.tortafen.lib.telematics.model.BaseWebPostData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body every action takes: {"input_code": pass code, "input_datas": [ one object of fields ]}.
 */
public abstract class BaseWebRequest extends BaseWebPostData {

	/**
	 * Puts this request's fields into the one input_datas object.
	 */
	protected abstract void putDatas(JSONObject datas) throws JSONException;

	@Override
	public String getJsonResult() {
		try {
			JSONObject datas = new JSONObject();
			// Fields go in first; if putDatas throws, null is returned and there is no body.
			putDatas(datas);
			JSONObject json = new JSONObject();
			json.put("input_code", mPassCode);
			// input_datas is always an array of one object, even when that object is empty.
			json.put("input_datas", new JSONArray().put(datas));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
