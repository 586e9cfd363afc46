/*
 * Holds a hardware key, which putDatas writes under HardwareKey into the JSON object it is given.
 * No other field is sent from here.
 */
package com.tortafen.lib.telematics.model.web.request.purchase;

import android.content.Context;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRequest extends BaseWebRequest {
	String mHardwareKey;

	public PurchaseHistoryRequest(Context context, String hardwareKey) {
		mHardwareKey = hardwareKey;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("HardwareKey", mHardwareKey);
	}
}
