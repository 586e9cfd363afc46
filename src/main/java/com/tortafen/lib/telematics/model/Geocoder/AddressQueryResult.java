package com.tortafen.lib.telematics.model.Geocoder;

/**
 * The keyword asked for and the raw geocoding reply ("" when the query failed).
 */
public class AddressQueryResult {
	/**
	 * Package-private fields with no getters; only this package reads them.
	 */
	String mKeyword;
	String mRawResponse;

	public AddressQueryResult(String keyword, String rawResponse) {
		mKeyword = keyword;
		mRawResponse = rawResponse;
	}
}
