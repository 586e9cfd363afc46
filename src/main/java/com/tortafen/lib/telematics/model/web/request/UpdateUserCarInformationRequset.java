/*
 * Sends a member's car details as one input_datas object with five string fields taken from the
 * constructor.
 */
package com.tortafen.lib.telematics.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys as the account layer's UpdateUserCarInformationPost sends them for the same action.
 */
public class UpdateUserCarInformationRequset extends BaseWebRequest {
	String mBrand;
	String mModel;
	String mVehicleLicense;
	String mManufactureYear;
	String mColor;

	/**
	 * carSerial goes out under VehicleLicense and buyYears under ManufactureYear; the values pass
	 * through unchanged.
	 */
	public UpdateUserCarInformationRequset(String carBrand, String carModel, String carSerial, String buyYears, String carColor) {
		mBrand = carBrand;
		mModel = carModel;
		mVehicleLicense = carSerial;
		mManufactureYear = buyYears;
		mColor = carColor;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("Brand", mBrand);
		datas.put("Model", mModel);
		datas.put("ManufactureYear", mManufactureYear);
		datas.put("VehicleLicense", mVehicleLicense);
		datas.put("Color", mColor);
	}
}
