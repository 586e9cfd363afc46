/*
 * Holds the fields of an advertising-terms agreement, and putDatas writes them under capitalised
 * keys. Logtype goes in as a JSON number and the other four as strings.
 */
package com.tortafen.lib.telematics.model.web.request.adterms;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same fields as the account layer's AdTermsAgreePost; Agree takes AGREE or DISAGREE.
 */
public class AdTermsAgreeRequest extends BaseWebRequest {
	/**
	 * Agree is sent as the text "1" or "0", not as a JSON number or boolean.
	 */
	public static String AGREE = "1";
	public static String DISAGREE = "0";

	int mLogtype;
	String mDeviceId;
	String mAppId;
	String mAdTermsVersion;
	String mAgree;

	public AdTermsAgreeRequest(int logtype, String deviceId, String appId, String adTermsVersion, String agree) {
		mLogtype = logtype;
		mDeviceId = deviceId;
		mAppId = appId;
		mAdTermsVersion = adTermsVersion;
		mAgree = agree;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Logtype", mLogtype);
		datas.put("DeviceId", mDeviceId);
		datas.put("AppId", mAppId);
		datas.put("AdTermsVersion", mAdTermsVersion);
		datas.put("Agree", mAgree);
	}
}
