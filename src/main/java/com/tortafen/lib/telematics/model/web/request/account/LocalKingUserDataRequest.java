/*
 * Holds five profile strings, and putDatas writes each one under its own lowercase key.
 */
package com.tortafen.lib.telematics.model.web.request.account;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys as the account layer's UpdateLKUserdataPost sends them.
 */
public class LocalKingUserDataRequest extends BaseWebRequest {
	String mUserName;
	String mBirthday;
	String mSex;
	String mEmail;
	String mLiving;

	public LocalKingUserDataRequest(String userName, String birthday, String sex, String email, String living) {
		mUserName = userName;
		mBirthday = birthday;
		mSex = sex;
		mEmail = email;
		mLiving = living;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		// Values go in as given, with no format check. A null field leaves its key out of the
		// body, because JSONObject.put with a null value removes the key.
		datas.put("username", mUserName);
		datas.put("birthday", mBirthday);
		datas.put("sex", mSex);
		datas.put("email", mEmail);
		datas.put("living", mLiving);
	}
}
