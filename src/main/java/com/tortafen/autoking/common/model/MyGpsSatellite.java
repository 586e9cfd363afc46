/*
 * Holds one satellite's PRN, signal-to-noise ratio, elevation and azimuth, and whether the fix
 * used it; every field is final and set once in the constructor.
 */
package com.tortafen.autoking.common.model;

/**
 * One satellite read from an NMEA GSV sentence.
 */
public class MyGpsSatellite {
	final int mPrn;
	final float mSnr;
	final float mElevation;
	final float mAzimuth;
	final boolean mUsedInFix;

	public MyGpsSatellite(int prn, float snr, float elevation, float azimuth, boolean usedInFix) {
		mPrn = prn;
		mSnr = snr;
		mElevation = elevation;
		mAzimuth = azimuth;
		mUsedInFix = usedInFix;
	}
}
