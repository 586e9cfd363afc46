package com.tortafen.lib.telematics.model.web.request.news;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the news newer than the largest news id already stored.
 */
public class CarNewsRequest extends BaseWebRequest {
	/**
	 * A long, so ids past the int range go through; sent as a JSON number under nid.
	 */
	long mNid;

	public CarNewsRequest(long nid) {
		mNid = nid;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("nid", mNid);
	}
}
