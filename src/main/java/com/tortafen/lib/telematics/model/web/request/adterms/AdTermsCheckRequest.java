/*
 * Holds a log type and a device id and writes them under Logtype and DeviceId. The int log type
 * goes into the JSON as a number.
 */
package com.tortafen.lib.telematics.model.web.request.adterms;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTermsCheckRequest extends BaseWebRequest {
	int mLogtype;
	String mDeviceId;

	public AdTermsCheckRequest(int logtype, String deviceId) {
		mLogtype = logtype;
		mDeviceId = deviceId;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Logtype", mLogtype);
		datas.put("DeviceId", mDeviceId);
	}
}
