/*
 * Sets the inherited pass code and holds a hardware key. Only the hardware key is written in
 * putDatas; the pass code is left to the base request.
 */
package com.tortafen.lib.telematics.model.web.request.market;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlusServiceListRequest extends BaseWebRequest {
	String mHardwareKey;

	public GetPlusServiceListRequest(String passCode, String hardwareKey) {
		mPassCode = passCode;
		mHardwareKey = hardwareKey;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("HardwareKey", mHardwareKey);
	}
}
