/*
 * Sets the inherited pass code and holds a payment type. putDatas writes only PaymentType, as a
 * number.
 */
package com.tortafen.lib.telematics.model.web.request.storeTemp;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserPaymentRequest extends BaseWebRequest {
	int mPaymentType;

	public CreateUserPaymentRequest(String passCode, int paymentType) {
		mPassCode = passCode;
		mPaymentType = paymentType;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("PaymentType", mPaymentType);
	}
}
