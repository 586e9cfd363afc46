/*
 * Parses one pricing option from a JSON object into public fields that getters read back. Numbers
 * default to 0, strings to empty and IsFree to false when keys are missing. The nested
 * userServices array becomes a one-element list of UserServicesItem, built during parsing or
 * replaced afterwards through setUsedServiceList.
 */
package com.tortafen.lib.telematics.model.market;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusInfoListItem implements Serializable {

	private ArrayList<UserServicesItem> mUserServices;
	public boolean mIsFree;
	public int mMid;
	public int mNTNum;
	public int mPayPrice;
	public int mRawPrice;
	public int mSpecialPrice;
	public int mType;
	public String mMidDescription;
	public String mModeName;

	public PlusInfoListItem(JSONObject jsonObject) throws JSONException {
		parsingJson(jsonObject);
	}

	private void parsingJson(JSONObject jsonObject) throws JSONException {
		mSpecialPrice = jsonObject.optInt("SpecialPrice", 0);
		setUserService(jsonObject);
		mModeName = jsonObject.optString("ModeName", "");
		mRawPrice = jsonObject.optInt("RawPrice", 0);
		mMid = jsonObject.optInt("Mid", 0);
		mType = jsonObject.optInt("Type", 0);
		mMidDescription = jsonObject.optString("Middesc", "");
		mPayPrice = jsonObject.optInt("PayPrice", 0);
		mNTNum = jsonObject.optInt("NTNum", 0);
		mIsFree = jsonObject.optBoolean("IsFree", false);
	}

	/**
	 * Replaces the whole list by reference, so later changes to the passed list show through this
	 * item.
	 */
	public void setUsedServiceList(ArrayList<UserServicesItem> userServicesItems) {
		mUserServices = userServicesItems;
	}

	/**
	 * Keeps only the first element of userServices: an array of three objects yields a list
	 * holding one item. mUserServices stays null when the key is absent, not an array or empty, or
	 * when its first element is not an object.
	 */
	private void setUserService(JSONObject jsonObject) throws JSONException {

		JSONArray jsonArray = jsonObject.optJSONArray("userServices");

		if (null == jsonArray || jsonArray.length() <= 0) {
			return;
		}

		JSONObject j = jsonArray.optJSONObject(0);

		if (null == j) {
			return;
		}

		UserServicesItem item = new UserServicesItem(j);

		ArrayList<UserServicesItem> list = new ArrayList<UserServicesItem>();

		list.add(item);

		setUsedServiceList(list);
	}

	/* Getters */
	public int getMid() {
		return mMid;
	}

	public int getPayPrice() {
		return mPayPrice;
	}

	public int getRawPrice() {
		return mRawPrice;
	}

	public int getSpecialPrice() {
		return mSpecialPrice;
	}

	public boolean getIsFree() {
		return mIsFree;
	}
	
	public String getModeName(){
		return mModeName;
	}
	
	public String getMidDescription(){
		return mMidDescription;
	}
	
	public int getNTNum(){
		return mNTNum;
	}
	
	public int getType(){
		return mType;
	}
}
