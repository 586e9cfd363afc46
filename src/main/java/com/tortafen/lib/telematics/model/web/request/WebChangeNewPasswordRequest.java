/*
 * Sends an account, a captcha and a new password as the one input_datas object.
 */
package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebChangeNewPasswordRequest extends BaseWebRequest {
	String mAccount;
	String mCaptcha;
	String mEncodePassword;

	/**
	 * encodePassword is sent as given under the key password; no encoding happens here.
	 */
	public WebChangeNewPasswordRequest(String account, String captcha, String encodePassword) {
		mAccount = account;
		mCaptcha = captcha;
		mEncodePassword = encodePassword;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("account", mAccount);
		datas.put("captcha", mCaptcha);
		datas.put("password", mEncodePassword);
	}
}
