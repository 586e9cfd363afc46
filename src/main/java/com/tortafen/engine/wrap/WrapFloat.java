/*
 * Holds one float in a public field that can be changed in place, and writes it to or rebuilds it
 * from an Android Parcel.
 */
package com.tortafen.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapFloat implements Parcelable {

	public float value = 0f;
	
	public WrapFloat(){
		value = 0f;
	}
	
	public WrapFloat(float _val){
		value = _val;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in){
		value = in.readFloat();
	}
	
	public static final Parcelable.Creator<WrapFloat> CREATOR
	    = new Parcelable.Creator<WrapFloat>() {
	    public WrapFloat createFromParcel(Parcel in) {
	        return new WrapFloat(in);
	    }
	
	    public WrapFloat[] newArray(int size) {
	        return new WrapFloat[size];
	    }
	};

	/**
	 * CREATOR calls this constructor, which reads the single float directly, the same way
	 * readFromParcel does.
	 */
	protected WrapFloat(Parcel in) {
		value = in.readFloat();
	}

}
