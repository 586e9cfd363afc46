package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads only the envelope of an answer (result code and message); its data is ignored.
 */
public class NoMessageParse extends WebResultAbstract {

	public NoMessageParse(String webResultContent) {
		// true sends any output_data to parsingData(JSONArray), which drops it; the code and
		// message are still read.
		super(webResultContent, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
	}

	@Override
	public void parsingData(JSONArray dataArray) {
	}
}
