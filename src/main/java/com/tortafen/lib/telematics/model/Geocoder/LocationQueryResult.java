package com.tortafen.lib.telematics.model.Geocoder;

import android.location.Address;
import android.location.Location;

import java.util.List;

/**
 * The location asked for and the addresses found there (empty when the lookup failed).
 */
public class LocationQueryResult {
	Location mLocation;
	List<Address> mAddresses;

	/**
	 * The list is kept as given, so the caller's later changes show here.
	 */
	public LocationQueryResult(Location location, List<Address> addresses) {
		mLocation = location;
		mAddresses = addresses;
	}
}
