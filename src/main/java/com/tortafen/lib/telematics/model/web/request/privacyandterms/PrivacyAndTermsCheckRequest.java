/*
 * Sets the inherited pass code and holds a log type and a device id. putDatas writes only Logtype,
 * as a number, and DeviceId; it does not write the pass code.
 */
package com.tortafen.lib.telematics.model.web.request.privacyandterms;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyAndTermsCheckRequest extends BaseWebRequest {
	int mLogtype;
	String mDeviceId;

	public PrivacyAndTermsCheckRequest(String passCode, int logtype, String deviceId) {
		mPassCode = passCode;
		mLogtype = logtype;
		mDeviceId = deviceId;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Logtype", mLogtype);
		datas.put("DeviceId", mDeviceId);
	}
}
