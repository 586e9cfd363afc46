/*
 * Reverse-geocodes coordinates through the platform Geocoder and forward-geocodes a keyword by an
 * HTTP GET to the Google geocoding JSON endpoint. Each method first builds a fallback result, then
 * replaces it only when the lookup succeeds. A failed lookup therefore still returns an object
 * rather than null: an empty address list, or an empty response string. A keyword lookup that
 * succeeds also stores its raw JSON through AddressQueryCacheAdapter.
 */
package com.tortafen.lib.telematics.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.tortafen.lib.telematics.db.contact.AddressQueryCacheAdapter;
import com.tortafen.lib.telematics.model.Geocoder.AddressQueryResult;
import com.tortafen.lib.telematics.model.Geocoder.LocationQueryResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GoogleMapApi {
	public static final String TAG = "GoogleMapApi";
	public static final boolean DEBUG = DebugLog.GOOGLE_API;

	/**
	 * Upper bound passed to Geocoder.getFromLocation; the platform may return fewer addresses.
	 */
	public static final int MAX_QUERY_RESULT_SIZE = 10;

	public static LocationQueryResult getAddressByLocation(Context context, double lat, double lon) {
		List<Address> addresses = new ArrayList<Address>();
		Geocoder geocoder = new Geocoder(context, Locale.TRADITIONAL_CHINESE);
		// The empty provider name is acceptable because the Location only carries the coordinates
		// into the result.
		Location location = new Location("");
		location.setLatitude(lat);
		location.setLongitude(lon);

		// Returned as is if the geocoder throws IOException, so the caller gets the coordinates
		// with no addresses.
		LocationQueryResult result = new LocationQueryResult(location, addresses);

		try {
			addresses = geocoder.getFromLocation(lat, lon, MAX_QUERY_RESULT_SIZE);
			result = new LocationQueryResult(location, addresses);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static AddressQueryResult queryAddress(Context context, String keyword) {

		// Fallback returned when the request, the read or the parse throws; it pairs the keyword
		// with an empty response.
		AddressQueryResult result = new AddressQueryResult(keyword, "");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Uri.encode escapes spaces and non-ASCII characters so any keyword forms a valid query
		// string.
		HttpGet request = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(keyword)
				+ "&sensor=false&language=zh-TW");

		try {
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, request);
			String responseString = EntityUtils.toString(response.getEntity(), "utf-8");

			DebugLog.logD(DEBUG, TAG, "getLocationByAddress() :" + responseString);
			result = new AddressQueryResult(keyword, responseString);
			// Runs after the result is built, so if caching throws, the caught exception still
			// leaves the fetched result to be returned.
			AddressQueryCacheAdapter.Helper.insert(context, keyword, responseString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
