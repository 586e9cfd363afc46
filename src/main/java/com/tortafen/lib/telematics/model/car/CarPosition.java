package com.tortafen.lib.telematics.model.car;

/**
 * A car's last known position, in degrees.
 */
public class CarPosition {
	double mLat;
	double mLon;

	/**
	 * Kept as given; no range check on latitude or longitude.
	 */
	public CarPosition(double lat, double lon) {
		mLat = lat;
		mLon = lon;
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}
}
