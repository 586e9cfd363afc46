package com.tortafen.autoking.common.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of UploadDeviceInformation: the server returns no object, only its result code and message.
 */
public class DeviceInfoParse extends WebResultAbstract {

	public DeviceInfoParse(String jsonData) {
		// Both overrides keep nothing, so the outcome is only in the base's result code and
		// message.
		super(jsonData, true);
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		// none
	}

	@Override
	public void parsingData(JSONObject jsonResult) {
		// none
	}

}
