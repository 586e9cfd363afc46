/*
 * Holds only a hardware key and writes it under HardwareKey. The body names no single item, only
 * that key.
 */
package com.tortafen.lib.telematics.model.web.request.reserve;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservedRemoveAllRequest extends BaseWebRequest {
	String mHardwareKey;

	public ReservedRemoveAllRequest(String hardwareKey) {
		mHardwareKey = hardwareKey;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("HardwareKey", mHardwareKey);
	}
}
