package com.tortafen.lib.telematics.model.web.request.rescue;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the road-assistance contacts of one kind (the type chosen on the rescue screen).
 */
public class RoadAssistanceRequest extends BaseWebRequest {
	String mTypeName;

	public RoadAssistanceRequest(String typeName) {
		mTypeName = typeName;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		// The type name is sent as given, under TypeName; a null leaves the key out.
		datas.put("TypeName", mTypeName);
	}
}
