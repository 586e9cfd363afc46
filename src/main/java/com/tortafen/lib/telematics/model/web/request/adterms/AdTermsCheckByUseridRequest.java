package com.tortafen.lib.telematics.model.web.request.adterms;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member comes from the pass code; only the log type is sent.
 */
public class AdTermsCheckByUseridRequest extends BaseWebRequest {
	int mLogtype;

	public AdTermsCheckByUseridRequest(int logtype) {
		mLogtype = logtype;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		// Sent as a JSON number; there is no DeviceId, unlike AdTermsCheckRequest.
		datas.put("Logtype", mLogtype);
	}
}
