/*
 * Boxes one mutable String, which may be null, so it can travel in a Parcel; writeString and
 * readString carry null through as null, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package kr.co.evvovo.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapString implements Parcelable
{
	public String value = null;

	public WrapString() {
		value = null;
	}
	
	public WrapString(String val) {
		value = val;
	}
	
	public WrapString(Parcel parcel)
	{
		readFromParcel(parcel);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Public, so an existing instance can also be refilled from a parcel positioned at a written
	 * string.
	 */
	public void readFromParcel(Parcel parcel) {	value = parcel.readString(); }
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) { parcel.writeString( value ); }
	
	public static final Parcelable.Creator<WrapString> CREATOR =
			new Parcelable.Creator<WrapString>()
			{
				public WrapString createFromParcel(Parcel parcel) { return new WrapString( parcel ); }
				public WrapString[] newArray(int size) { return new WrapString[size]; }
			};
}
