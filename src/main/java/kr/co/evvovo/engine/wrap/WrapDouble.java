/*
 * Boxes one mutable double so it can travel in a Parcel: writeToParcel writes the value,
 * readFromParcel reads it back, and CREATOR builds new instances through the Parcel constructor.
 */
package kr.co.evvovo.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapDouble implements Parcelable
{
	public double value;

	public WrapDouble() {
		value = 0;
	}
	
	public WrapDouble(double val) {
		value = val;
	}
	
	public WrapDouble(Parcel parcel)
	{
		readFromParcel(parcel);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel parcel)
	{
		value = parcel.readDouble();		
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeDouble( value );
	}
	
	/**
	 * Parcelable needs this static field; newArray returns an array whose slots all start null.
	 */
	public static final Parcelable.Creator<WrapDouble> CREATOR = new Parcelable.Creator<WrapDouble>() {
	public WrapDouble createFromParcel(Parcel parcel)
	{
		return new WrapDouble( parcel );
	}
	
	public WrapDouble[] newArray(int size) {
		return new WrapDouble[size];
	}
	};

}
