/*
 * Holds one account, which putDatas writes under the key account into the JSON object it is given.
 */
package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSendForgetPasswordCaptchaRequest extends BaseWebRequest {
	String mAccount;

	public WebSendForgetPasswordCaptchaRequest(String account) {
		mAccount = account;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("account", mAccount);
	}
}
