/*
 * Pulls a single pass code from the first object of a web result's data array and hands it out
 * through getPassCode, which also logs the cached value.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.api.model.WebResultAbstract;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPassParse extends WebResultAbstract{

	public static final String JSON_KEY_PASS_CODE = "code";
	private String mPassCode;
	
	public GetPassParse(String webResultContent) {
		super(webResultContent, true);
	}
	
	public GetPassParse(JSONObject webResultObj){
		super(webResultObj, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
		
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		try{
			// Throws JSONException when the array is empty or its first entry isn't an object;
			// that is only printed, leaving mPassCode null.
			JSONObject passObj = dataArray.getJSONObject(0);
			// A missing code key gives an empty string, not null.
			this.mPassCode = passObj.optString(JSON_KEY_PASS_CODE);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public String getPassCode() {
		DebugHelper.debugLog("passcode", "in cached:" + UtilityApi.adjustNull(mPassCode));
		return UtilityApi.adjustNull(mPassCode);
	}
	
}
