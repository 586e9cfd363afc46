/*
 * Reads an account, a pwdCode value and a receive status from the first object of the result
 * array.
 */
package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKkboxAccountParse extends WebResultAbstract{

	public static final String JSON_KEY_ACCOUNT = "Account";
	public static final String JSON_KEY_PW_CODE = "pwdCode";
	public static final String JSON_KEY_RECEIVE = "receive";
	
	/**
	 * Named values for the receive status; a missing key reads as 0 through optInt, which matches
	 * neither.
	 */
	public static final int NO_INIT = -1;
	public static final int HAS_ACCOUNT = 1;
	String mAccount;
	int mStatus;
	String pwdCode;
	
	public GetKkboxAccountParse(String strJsonResult) {
		super(strJsonResult, true);
	}

	public GetKkboxAccountParse(JSONObject jsonObject) {
		super(jsonObject, true);
	}

	@Override
	public void parsingData(JSONObject rootJson) {
		
	}

	@Override
	public void parsingData(JSONArray resultJSONArray) {
		JSONObject obj;
		try {
			obj = resultJSONArray.getJSONObject(0);
			mAccount = obj.optString(JSON_KEY_ACCOUNT);
			pwdCode = obj.optString(JSON_KEY_PW_CODE);
			mStatus = obj.optInt(JSON_KEY_RECEIVE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Unlike the other parsers' string getters, these return the field untouched: null if parsing
	 * never set it, empty if the key was missing.
	 */
	public String getAccount() {
		return mAccount;
	}
	
	public String getPwCode() {
		return pwdCode;
	}
	
	public int getAccountStatus() {
		return mStatus;
	}
}
