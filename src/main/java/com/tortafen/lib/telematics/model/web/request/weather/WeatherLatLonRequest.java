/*
 * Holds a latitude and a longitude and writes them as JSON numbers under Lat and Lon.
 */
package com.tortafen.lib.telematics.model.web.request.weather;

import com.tortafen.lib.telematics.model.web.request.BaseWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLatLonRequest extends BaseWebRequest {
	double mLat;
	double mLon;

	public WeatherLatLonRequest(double lat, double lon) {
		mLat = lat;
		mLon = lon;
	}

	@Override
	protected void putDatas(JSONObject datas) throws JSONException {
		// A NaN or infinite coordinate makes put throw JSONException.
		datas.put("Lat", mLat);
		datas.put("Lon", mLon);
	}
}
