/*
 * Holds a car's details, read from the first object of the result array by the array overload of
 * parsingData and adjustable through setters afterwards. String getters pass the field through the
 * account-level UtilityApi.adjustNull, and the manufacture year also maps "0" to an empty string.
 * Numeric fields use optInt, so missing keys read as 0. String fields use optString, so missing
 * keys read as an empty string.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.utility.UtilityApi;
import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarInformationParse extends WebResultAbstract {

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

    private int mUserId;
    private String mHardwareKey;
    private String mBrand;
    private String mModel;
    private String mManufactureYear;
    private String mVehicleLicense;
    /**
     * Created and updated times are kept as the strings given in the JSON, without parsing.
     */
    private String mCreatedTime;
    private String mUpdateTime;
    private int mCreateEpoch;
    private int mUpdateEpoch;

    public GetCarInformationParse(String strJsonResult) {
        super(strJsonResult, true);
    }

    public GetCarInformationParse(JSONObject jsonObject) {
        super(jsonObject, true);
    }

    @Override
    public void parsingData(JSONObject rootJson) {
    }

    @Override
    public void parsingData(JSONArray resultJSONArray) {
        JSONObject obj;
        try {
            // Only index 0 is read. An empty array throws here, and the catch leaves every field
            // at its default: null for strings and 0 for numbers.
            obj = resultJSONArray.getJSONObject(0);
            this.mUserId = obj.optInt(JSON_KEY_USER_ID);
            this.mHardwareKey = obj.optString(JSON_KEY_HARDWAREKEY);
            this.mBrand = obj.optString(JSON_KEY_BRAND);
            this.mModel = obj.optString(JSON_KEY_MODEL);
            this.mManufactureYear = obj.optString(JSON_KEY_MANUFACTURE_YEAR);
            this.mVehicleLicense = obj.optString(JSON_KEY_VEHICLE_LICENSE);
            this.mCreatedTime = obj.optString(JSON_KEY_CREATED_TIME);
            this.mUpdateTime = obj.optString(JSON_KEY_UPDATE_TIME);
            this.mCreateEpoch = obj.optInt(JSON_KEY_CREATE_EPOCH);
            this.mUpdateEpoch = obj.optInt(JSON_KEY_UPDATE_EPOCH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


	public int getUserId() {
		return mUserId;
	}

	/**
	 * Takes an Integer and unboxes it, so passing null throws NullPointerException; the same holds
	 * for setCreateEpoch and setUpdateEpoch.
	 */
	public void setUserId(Integer mUserId) {
		this.mUserId = mUserId;
	}

	public String getHardwareKey() {
		return UtilityApi.adjustNull(mHardwareKey);
	}

	/**
	 * Setters store values as given; the getters apply adjustNull on the way out, so a null set
	 * here is mapped when read.
	 */
	public void setHardwareKey(String mHardwareKey) {
		this.mHardwareKey = mHardwareKey;
	}

	public String getBrand() {
		return UtilityApi.adjustNull(mBrand);
	}

	public void setBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public String getModel() {
		return UtilityApi.adjustNull(mModel);
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public String getManufactureYear() {

		// A year of "0" is treated as no year: "0" returns "", while any other value goes through
		// adjustNull.
		if (com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(mManufactureYear) && mManufactureYear.equals("0")) {
			return "";
		} else {
			return UtilityApi.adjustNull(mManufactureYear);
		}

	}

	public void setManufactureYear(String mManufactureYear) {
		this.mManufactureYear = mManufactureYear;
	}

	public String getVehicleLicense() {
		return UtilityApi.adjustNull(mVehicleLicense);
	}

	public void setVehicleLicense(String mVehicleLicense) {
		this.mVehicleLicense = mVehicleLicense;
	}

	public String getCreatedTime() {
		return UtilityApi.adjustNull(mCreatedTime);
	}

	public void setCreatedTime(String mCreatedTime) {
		this.mCreatedTime = mCreatedTime;
	}

	public String getUpdateTime() {
		return UtilityApi.adjustNull(mUpdateTime);
	}

	public void setUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

	/**
	 * Returns the raw int; no mapping like the manufacture year's is applied.
	 */
	public int getCreateEpoch() {
		return mCreateEpoch;
	}

	public void setCreateEpoch(Integer mCreateEpoch) {
		this.mCreateEpoch = mCreateEpoch;
	}

	public int getUpdateEpoch() {
		return mUpdateEpoch;
	}

	public void setUpdateEpoch(Integer mUpdateEpoch) {
		this.mUpdateEpoch = mUpdateEpoch;
	}

}
