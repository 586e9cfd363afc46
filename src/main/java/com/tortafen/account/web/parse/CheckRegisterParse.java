/*
 * Reads one boolean, whether the account is a localking member, from the first object of the
 * result array.
 */
package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRegisterParse extends WebResultAbstract{

	public static final String JSON_KEY_LOCALKING_MEMBER = "localkingMember";
	
	boolean mLocalkingMember;
	
	public CheckRegisterParse(String strJsonResult) {
		super(strJsonResult, true);
	}

	public CheckRegisterParse(JSONObject jsonObject) {
		super(jsonObject, true);
	}
	
	@Override
	public void parsingData(JSONObject rootJson) {
		
	}

	@Override
	public void parsingData(JSONArray resultJSONArray) {
		JSONObject localkingMember;
		
		try {
			// An empty array throws here and is caught, leaving the flag false; a missing key also
			// reads as false.
			localkingMember = resultJSONArray.getJSONObject(0);
			this.mLocalkingMember = localkingMember.optBoolean(JSON_KEY_LOCALKING_MEMBER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public boolean isLocalkingMember() {
		return mLocalkingMember;
	}

}
