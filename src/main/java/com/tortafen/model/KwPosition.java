package com.tortafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.autoking.common.utility.DebugHelper;

import java.text.DecimalFormat;

public class KwPosition implements Parcelable {
	double mLat, mLon;
	
	public KwPosition(double lat, double lon) {
		DebugHelper.checkOpen();
		
		mLat = lat;
		mLon = lon;
	}
	
	public void setLat(double lat){
		mLat = lat;
	}
	
	public void setLon(double lon){
		mLon = lon;
	}
	
	public double getLat(){
		return mLat;
	}
	
	public double getLon(){
		return mLon;
	}
	
	/**
	 * Create new position from parameter <b>divByX</b> by 10^5,divByX number is (lat,lon)/100000.
	 * @param _lat latitude multiplied by 10^5
	 * @param _lon longitude multiplied by 10^5
	 * @return the position
	 */
	public static KwPosition createBy10_5(long _lat,long _lon){
		// Computed in int before widening, so 100000 is exact in float.
		float divNumber = 10 * 10 * 10 * 10 * 10;
		return divByX(_lat, _lon, divNumber);
	}
	
	
	
	public static KwPosition createBy10_6(long _lat,long _lon){
		float divNumber = 10 * 10 * 10 * 10 * 10 * 10;
		return divByX(_lat, _lon, divNumber);
	}
	
	
	/**
	 * Create new position from parameter <b>divByX</b> by Divider,Divider number is (lat,lon)/Divider.
	 * @param _lat latitude multiplied by the divider
	 * @param _lon longitude multiplied by the divider
	 * @return the position
	 */
	static KwPosition divByX(long _lat, long _lon, float divNumber) {
		// Divides in float, so only about seven significant digits survive; e.g. 2502638 / 100000
		// gives 25.02638 and larger scaled values get rounded.
		Float lat = _lat / divNumber;
		Float lon = _lon / divNumber;

		// A failed parse leaves 0 for that axis, so the caller gets a position rather than an
		// exception.
		double dLat = 0, dLon = 0;
		try {
			// Going through the Float's decimal string gives a double equal to that short decimal,
			// not the float's binary expansion with extra trailing digits.
			dLat = Double.valueOf(lat.toString());
			dLon = Double.valueOf(lon.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new KwPosition(dLat, dLon);
	}
	
	public float[] toFloatArrayLatLon(){
		return new float[]{(float) getLat(), (float) getLon()};		
	}
	
	
	/**
	 * 換算KW座標，E 經度 N 緯度
	 */
	public String toLatELonFormat(){
		// Always six decimals, e.g. 121.5217781 prints as 121.521778.
		DecimalFormat df = new DecimalFormat("###.000000");		
		return "E " + df.format(this.getLon()) + " ,N " + df.format(this.getLat());
	}
	
	public static final Parcelable.Creator<KwPosition> CREATOR = new Parcelable.Creator<KwPosition>() {
		public KwPosition createFromParcel(Parcel in) {
			return new KwPosition(in);
		}

		public KwPosition[] newArray(int size) {
			return new KwPosition[size];
		}
	};

	/**
	 * Reads latitude then longitude, the same order writeToParcel writes them; changing one side
	 * alone swaps the axes.
	 */
	public KwPosition(Parcel in) {
		mLat = in.readDouble();
		mLon = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeDouble(mLat);
		parcel.writeDouble(mLon);
	}
	
	

	public static KwPosition createByDefaultPosition() {
		return new KwPosition(25.026383, 121.5217781);
	}
	
	
}
