/*
 * Holds one road id, which putDatas writes as the number RoadID into the JSON object it is given.
 */
package com.tortafen.lib.telematics.model.web.request.kmpt;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class KmptRoadId extends BaseWebRequest {
	int mRoadId;

	public KmptRoadId(int roadId) {
		mRoadId = roadId;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("RoadID", mRoadId);
	}
}
