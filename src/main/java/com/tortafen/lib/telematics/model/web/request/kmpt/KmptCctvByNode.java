/*
 * Holds one node id, which putDatas writes as the number NodeID into the JSON object it is given.
 */
package com.tortafen.lib.telematics.model.web.request.kmpt;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class KmptCctvByNode extends BaseWebRequest {
	int mNodeId;

	public KmptCctvByNode(int nodeId) {
		mNodeId = nodeId;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("NodeID", mNodeId);
	}
}
