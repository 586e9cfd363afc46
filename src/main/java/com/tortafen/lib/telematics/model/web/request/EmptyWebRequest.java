package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONObject;

/**
 * Carries only the pass code: the server knows the member from it.
 */
public class EmptyWebRequest extends BaseWebRequest {

	@Override
	protected void putDatas(JSONObject datas) {
	}
}
