/*
 * Holds one camera id, which putDatas writes as the number Camera_ID, underscore included, into
 * the JSON object it is given.
 */
package com.tortafen.lib.telematics.model.web.request.kmpt;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TmcRoadKmptCameraId extends BaseWebRequest {
	int mCameraId;

	public TmcRoadKmptCameraId(int cameraId) {
		mCameraId = cameraId;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Camera_ID", mCameraId);
	}
}
