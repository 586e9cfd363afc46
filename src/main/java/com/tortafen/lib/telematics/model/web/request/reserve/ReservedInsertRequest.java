/*
 * Holds one place to save, with its name, coordinates, address parts, a code and a favourite type,
 * plus the hardware key. putDatas writes all nine fields, and the keys mix capitalised and
 * lowercase spellings.
 */
package com.tortafen.lib.telematics.model.web.request.reserve;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same fields as autoking.remote's InsertReservedNaviPost for the same action.
 */
public class ReservedInsertRequest extends BaseWebRequest {
	String mHardwareKey;
	String mPoiName;
	double mLat;
	double mLon;
	String mCity;
	String mTown;
	String mAddress;
	String mUbcode;
	int mFavType;

	public ReservedInsertRequest(String hardwareKey, String poiName, double lat, double lon, String city, String town, String address, String ubcode, int favType) {
		mHardwareKey = hardwareKey;
		mPoiName = poiName;
		mLat = lat;
		mLon = lon;
		mCity = city;
		mTown = town;
		mAddress = address;
		mUbcode = ubcode;
		mFavType = favType;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		datas.put("HardwareKey", mHardwareKey);
		datas.put("PoiName", mPoiName);
		// Lat and Lon go in as JSON numbers. JSONObject.put throws JSONException for a NaN or
		// infinite double.
		datas.put("Lat", mLat);
		datas.put("Lon", mLon);
		datas.put("city", mCity);
		datas.put("town", mTown);
		datas.put("address", mAddress);
		datas.put("ubcode", mUbcode);
		datas.put("favType", mFavType);
	}
}
