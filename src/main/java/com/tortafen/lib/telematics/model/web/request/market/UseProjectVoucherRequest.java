/*
 * Sets the inherited pass code and holds a hardware key and a voucher code. putDatas writes the
 * last two as HardwareKey and VoucherCode, and the pass code is not written there.
 */
package com.tortafen.lib.telematics.model.web.request.market;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UseProjectVoucherRequest extends BaseWebRequest {
	String mHardwareKey;
	String mVoucherCode;

	public UseProjectVoucherRequest(String passCode, String hardwareKey, String voucherCode) {
		mPassCode = passCode;
		mHardwareKey = hardwareKey;
		mVoucherCode = voucherCode;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("HardwareKey", mHardwareKey);
		datas.put("VoucherCode", mVoucherCode);
	}
}
