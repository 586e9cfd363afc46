/*
 * Reads one unbinding flag from the first object of a web result's data array and exposes it
 * through isUnbindingSucceed.
 */
package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindingHardwareParse  extends WebResultAbstract{
	
	public static final String JSON_KEY_UNBINDING = "unbinding";
	
	boolean mUnbinding;

	public UnBindingHardwareParse(String webResultContent) {
		super(webResultContent, true);
	}
	
	public UnBindingHardwareParse(JSONObject webResultObj){
		super(webResultObj, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
		
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		try{
			JSONObject detailObj = dataArray.getJSONObject(0);
			// optBoolean gives false for a missing or non-boolean value.
			this.mUnbinding = detailObj.optBoolean(JSON_KEY_UNBINDING);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public boolean isUnbindingSucceed(){
		// False covers both a reported failure and an empty or unreadable array, since the field
		// starts false.
		return this.mUnbinding;
	}

}
