/*
 * Reads action, binding and isInitial from the first object of the result array and exposes them
 * through getters.
 */
package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePhoneAccountPointParse extends WebResultAbstract{

	String mAction;
	String mBinding;
	boolean mIsInitial;
	
	public CreatePhoneAccountPointParse(String strJsonResult) {
		super(strJsonResult, true);
	}

	public CreatePhoneAccountPointParse(JSONObject jsonObject) {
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
			// optString yields an empty string for a missing key, so these stay null only when
			// parsing never reached them, such as with an empty array.
			mAction = obj.optString("action");
			mBinding = obj.optString("binding");
			mIsInitial = obj.optBoolean("isInitial");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both string getters pass the field through UtilityApi.adjustNull.
	 */
	public String getAction() {
		return UtilityApi.adjustNull(mAction);
	}

	public String getBinding() {
		return UtilityApi.adjustNull(mBinding);
	}

	public boolean isInitial() {
		return mIsInitial;
	}


}
