/*
 * Holds an account, a hardware key and a captcha, and putDatas writes all three into the JSON
 * object it is given.
 */
package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCheckRegisterRequest extends BaseWebRequest {
	String mAccount;
	String mHardwareKey;
	String mCaptcha;

	public WebCheckRegisterRequest(String account, String hardwareKey, String captcha) {
		mAccount = account;
		mHardwareKey = hardwareKey;
		mCaptcha = captcha;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("account", mAccount);
		// Unlike the two lowercase keys around it, this key is capitalised; JSONObject keys are
		// case-sensitive, so the spelling is part of the sent body.
		datas.put("HardwareKey", mHardwareKey);
		datas.put("captcha", mCaptcha);
	}
}
