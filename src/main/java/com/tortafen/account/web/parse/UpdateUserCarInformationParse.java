/*
 * Copies one car record's fields from the first object of a web result's data array into this
 * parser's own fields, which callers then read or overwrite through the getters and setters. No
 * separate model object is built, so the parser itself serves as the record. The JSONObject
 * overload of parsingData does nothing. String getters pass their value through
 * UtilityApi.adjustNull, while int getters return the raw field.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.utility.UtilityApi;
import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserCarInformationParse extends WebResultAbstract{
	
	public static final String JSON_KEY_USER_ID = "UserId";
	public static final String JSON_KEY_HARDWAREKEY = "HardwareKey";
	public static final String JSON_KEY_BRAND = "Brand";
	public static final String JSON_KEY_MODEL = "Model";
	public static final String JSON_KEY_MANUFACTURE_YEAR = "ManufactureYear";
	public static final String JSON_KEY_VEHICLE_LICENSE = "VehicleLicense";
	public static final String JSON_KEY_CREATED_TIME = "CreatedTime";
	public static final String JSON_KEY_UPDATE_TIME = "UpdateTime";
	public static final String JSON_KEY_CREATE_EPOCH = "CreateEpoch";
	public static final String JSON_KEY_UPDATE_EPOCH = "UpdateEpoch";
	
	/**
	 * Int fields start at 0 and stay 0 when the array can't be read or a key is missing or not
	 * numeric.
	 */
	private int 	mUserId;
	private String 	mHardwareKey;
	private String	mBrand;
	private String	mModel;
	private String	mManufactureYear;
	private String	mVehicleLicense;
	private String	mCreatedTime;
	private String	mUpdateTime;
	private int		mCreateEpoch;
	private int		mUpdateEpoch;

	public UpdateUserCarInformationParse(String webResultContent) {
		super(webResultContent, true);
	}
	
	public UpdateUserCarInformationParse(JSONObject webResultObj){
		super(webResultObj, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
		
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		try{
			// An empty array or a non-object first entry throws here, before any field is
			// assigned, so every field keeps its default rather than being half set.
			JSONObject detailObj = dataArray.getJSONObject(0);
			
			// Each opt read supplies a default instead of throwing, so a missing key yields 0 or
			// an empty string.
			this.mUserId = detailObj.optInt(JSON_KEY_USER_ID);		
			this.mHardwareKey = detailObj.optString(JSON_KEY_HARDWAREKEY);
			this.mBrand = detailObj.optString(JSON_KEY_BRAND);
			this.mModel = detailObj.optString(JSON_KEY_MODEL);
			this.mManufactureYear = detailObj.optString(JSON_KEY_MANUFACTURE_YEAR);
			this.mVehicleLicense = detailObj.optString(JSON_KEY_VEHICLE_LICENSE);
			this.mCreatedTime = detailObj.optString(JSON_KEY_CREATED_TIME);
			this.mUpdateTime = detailObj.optString(JSON_KEY_UPDATE_TIME);
			this.mCreateEpoch = detailObj.optInt(JSON_KEY_CREATE_EPOCH);
			this.mUpdateEpoch = detailObj.optInt(JSON_KEY_UPDATE_EPOCH);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public int getUserId() {
		return mUserId;
	}

	/**
	 * Takes Integer but stores int, so passing null throws NullPointerException on unboxing; the
	 * same holds for setCreateEpoch and setUpdateEpoch.
	 */
	public void setUserId(Integer userId) {
		this.mUserId = userId;
	}

	public String getHardwareKey() {
		return UtilityApi.adjustNull(mHardwareKey);
	}

	/**
	 * Setters replace parsed values and may store null, which the getter then hands to adjustNull.
	 */
	public void setHardwareKey(String hardwareKey) {
		this.mHardwareKey = hardwareKey;
	}

	public String getBrand() {
		return UtilityApi.adjustNull(mBrand);
	}

	public void setBrand(String brand) {
		this.mBrand = brand;
	}

	public String getModel() {
		return UtilityApi.adjustNull(mModel);
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public String getManufactureYear() {
		return UtilityApi.adjustNull(mManufactureYear);
	}

	public void setManufactureYear(String manufactureYear) {
		this.mManufactureYear = manufactureYear;
	}

	public String getVehicleLicense() {
		return UtilityApi.adjustNull(mVehicleLicense);
	}

	public void setVehicleLicense(String vehicleLicense) {
		this.mVehicleLicense = vehicleLicense;
	}

	public String getCreatedTime() {
		return UtilityApi.adjustNull(mCreatedTime);
	}

	public void setCreatedTime(String createdTime) {
		this.mCreatedTime = createdTime;
	}

	public String getUpdateTime() {
		return UtilityApi.adjustNull(mUpdateTime);
	}

	public void setUpdateTime(String updateTime) {
		this.mUpdateTime = updateTime;
	}

	/**
	 * Returns 0 when the key was absent or the array couldn't be read.
	 */
	public int getCreateEpoch() {
		return mCreateEpoch;
	}

	public void setCreateEpoch(Integer createEpoch) {
		this.mCreateEpoch = createEpoch;
	}

	public int getUpdateEpoch() {
		return mUpdateEpoch;
	}

	public void setUpdateEpoch(Integer updateEpoch) {
		this.mUpdateEpoch = updateEpoch;
	}

}
