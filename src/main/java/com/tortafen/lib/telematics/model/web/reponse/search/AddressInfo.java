package com.tortafen.lib.telematics.model.web.reponse.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first place of a cached geocoding reply ({"results":[{"formatted_address", "geometry":
 * {"location":{"lat","lng"}}}]}); throws when the reply holds none.
 */
public class AddressInfo {
	String mAddress;
	double mLat;
	double mLon;

	public AddressInfo(JSONObject raw) throws JSONException {
		// Later places are ignored; an empty results array throws here.
		JSONObject place = raw.getJSONArray("results").getJSONObject(0);
		JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
		// A missing address gives "", while missing coordinates throw.
		mAddress = place.optString("formatted_address");
		mLat = location.getDouble("lat");
		mLon = location.getDouble("lng");
	}
}
