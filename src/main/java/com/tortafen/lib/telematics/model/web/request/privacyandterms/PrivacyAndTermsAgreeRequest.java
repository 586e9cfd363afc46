/*
 * Holds the fields of a privacy-and-terms agreement and writes them under capitalised keys. The
 * layout matches the advertising-terms agreement except for PrivacyVersion; Logtype is sent as a
 * number, and Agree as whatever string the caller passes.
 */
package com.tortafen.lib.telematics.model.web.request.privacyandterms;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyAndTermsAgreeRequest extends BaseWebRequest {
	int mLogtype;
	String mDeviceId;
	String mAppId;
	String mPrivacyVersion;
	String mAgree;

	public PrivacyAndTermsAgreeRequest(int logtype, String deviceId, String appId, String privacyVersion, String agree) {
		mLogtype = logtype;
		mDeviceId = deviceId;
		mAppId = appId;
		mPrivacyVersion = privacyVersion;
		mAgree = agree;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Logtype", mLogtype);
		datas.put("DeviceId", mDeviceId);
		datas.put("AppId", mAppId);
		datas.put("PrivacyVersion", mPrivacyVersion);
		datas.put("Agree", mAgree);
	}
}
