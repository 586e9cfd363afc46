package com.tortafen.lib.telematics.model.web.reponse;

import com.tortafen.lib.telematics.model.BaseWebResponseData;

import org.json.JSONArray;

/**
 * A reply whose callers read only the status (output_code and output_msg).
 */
public class EmptyWebResult extends BaseWebResponseData {

	/**
	 * Subclasses that take no data just pass the reply text through here.
	 */
	public EmptyWebResult(String jsonString) {
		super(jsonString);
	}

	/**
	 * Any data array in the reply is dropped unread.
	 */
	@Override
	public void parsingData(JSONArray jArray) {
	}
}
