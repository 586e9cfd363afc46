/*
 * Sets only the inherited pass code. putDatas adds nothing, so the body carries no fields of its
 * own.
 */
package com.tortafen.lib.telematics.model.web.request.storeTemp;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONObject;

public class GetUserPaymentRequest extends BaseWebRequest {
	public GetUserPaymentRequest(String passCode) {
		mPassCode = passCode;
	}

	@Override
	protected void putDatas(JSONObject datas) {
	}
}
