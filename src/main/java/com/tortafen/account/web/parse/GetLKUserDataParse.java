/*
 * Turns a web result whose data is an array into a UserInfo by reading the profile fields from the
 * array's first object, and callers then read it through getUserInfo. The JSONObject overload of
 * parsingData does nothing, so only array data fills the result.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.model.UserInfo;
import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLKUserDataParse extends WebResultAbstract{
	
	public static final String JSON_KEY_USER_NAME = "username";
	public static final String JSON_KEY_USER_IMAGE = "userimage";
	public static final String JSON_KEY_EMAIL = "email";
	public static final String JSON_KEY_BIRTHDAY = "birthday";
	public static final String JSON_KEY_SEX = "sex";
	public static final String JSON_KEY_LIVING = "living";
	public static final String JSON_KEY_SCORE = "score";
	
	UserInfo mUserInfo;
	
	public GetLKUserDataParse(String webResultContent) {
		super(webResultContent, true);
	}

	public GetLKUserDataParse(JSONObject webResultObj) {
		super(webResultObj, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		// Created before the try so that when the array is empty or its first entry isn't an
		// object, an empty UserInfo is kept rather than left null.
		mUserInfo = new UserInfo();
		try{
			JSONObject userObj = dataArray.getJSONObject(0);

			// optString gives an empty string for a missing key, so absent fields become "" rather
			// than null; the sex key feeds the gender setter.
			mUserInfo.setUserName(userObj.optString(JSON_KEY_USER_NAME));
			mUserInfo.setUserImage(userObj.optString(JSON_KEY_USER_IMAGE));
			mUserInfo.setEmail(userObj.optString(JSON_KEY_EMAIL));
			mUserInfo.setBirthday(userObj.optString(JSON_KEY_BIRTHDAY));
			mUserInfo.setGender(userObj.optString(JSON_KEY_SEX));
			mUserInfo.setLiving(userObj.optString(JSON_KEY_LIVING));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}	
	
	public UserInfo getUserInfo(){
		// Falls back to a fresh UserInfo when no array data was parsed, so callers get a non-null
		// object.
		return mUserInfo == null ? new UserInfo() : mUserInfo; 
	}
}
