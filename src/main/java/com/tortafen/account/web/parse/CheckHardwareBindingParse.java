/*
 * Reads a device-binding check result from the first object of the result array into a DeviceInfo
 * plus owner, active and status fields. Only the array overload of parsingData fills anything.
 * Keys missing from the JSON fall back to 0 or false through the opt getters. If the array is
 * empty, the JSONException is caught and every field keeps its default, with getDeviceInfo
 * returning null.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.model.DeviceInfo;
import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckHardwareBindingParse extends WebResultAbstract{

	public static final String JSON_KEY_STATUS = "status";
	public static final String JSON_KEY_IS_OWNER = "isOwner";
	public static final String JSON_KEY_IS_ACTIVE = "isActive";
	public static final String JSON_KEY_IS_EXPIRED = "isExpired";
	
	/**
	 * Named codes for the integer read from the status key.
	 */
	public static int STATUS_UNREGISTERED_FROM_SERVER = 2;
	public static int STATUS_REGISTERED = 1;
	public static int STATUS_UNREGISTERED =0 ;
	

	public static final String JSON_KEY_USER_ID = "UserId";
	public static final String JSON_KEY_REGISTER_TIME_MILLS = "registerTimeMillis";
	public static final String JSON_KEY_EXPIRY_TIME_MILLS = "expiryTimeMillis";

	DeviceInfo mDeviceInfo;
	int mStatus;
	boolean mIsOwner;
	boolean mIsActive;
	
	public CheckHardwareBindingParse(String strJsonResult) {
		super(strJsonResult, true);
	}

	public CheckHardwareBindingParse(JSONObject jsonObject) {
		super(jsonObject, true);
	}
	
	@Override
	public void parsingData(JSONObject rootJson) {
	}

	@Override
	public void parsingData(JSONArray resultJSONArray) {

		JSONObject obj;
		try {
			// Entries after index 0 are ignored.
			obj = resultJSONArray.getJSONObject(0);
			int userID = obj
					.optInt(JSON_KEY_USER_ID);
			long registerMillis = obj
					.optLong(JSON_KEY_REGISTER_TIME_MILLS);
			long expiryMillis = obj
					.optLong(JSON_KEY_EXPIRY_TIME_MILLS);

			// isExpired goes only into DeviceInfo; the user id and the two millisecond times are
			// read the same way and default to 0.
			boolean isExpired = obj
					.optBoolean(JSON_KEY_IS_EXPIRED);
			mIsOwner = obj.optBoolean(JSON_KEY_IS_OWNER);
			mIsActive = obj.optBoolean(JSON_KEY_IS_ACTIVE);
			mStatus = obj.optInt(JSON_KEY_STATUS);
			mDeviceInfo = new DeviceInfo(userID, registerMillis,
					expiryMillis, isExpired);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}
	
	public boolean isOwner() {
		return mIsOwner;
	}
	
	public boolean isActive() {
		return mIsActive;
	}
	
	public int getStatus() {
		return mStatus;
	}

}
