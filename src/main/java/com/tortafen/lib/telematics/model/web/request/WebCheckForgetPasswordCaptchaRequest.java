/*
 * Holds an account and the captcha typed for it; putDatas writes both into the JSON object it is
 * given, under the lowercase keys account and captcha.
 */
package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCheckForgetPasswordCaptchaRequest extends BaseWebRequest {
	String mAccount;
	String mCaptcha;

	public WebCheckForgetPasswordCaptchaRequest(String account, String captcha) {
		mAccount = account;
		mCaptcha = captcha;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("account", mAccount);
		datas.put("captcha", mCaptcha);
	}
}
