/*
 * Holds one double in a public field that can be changed in place, and lets an Android Parcel
 * write it and rebuild it.
 */
package com.tortafen.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapDouble implements Parcelable {

	public double value = 0d;
	
	public WrapDouble(){
		value = 0d;
	}
	
	public WrapDouble(double _val){
		value = _val;
	}
	
	/**
	 * Reads one double from the same position where writeToParcel wrote it, so both sides must
	 * stay in step.
	 */
	public WrapDouble(Parcel in) {
        readFromParcel(in);
    }
	
	public void readFromParcel(Parcel in) {   
        value = in.readDouble();
    }
	 
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(value);
	}
	
	public static final Parcelable.Creator<WrapDouble> CREATOR = 
			new Parcelable.Creator<WrapDouble>() {   

        public WrapDouble createFromParcel(Parcel in) {   
            return new WrapDouble(in);   
        }   

        public WrapDouble[] newArray(int size) {   
            return new WrapDouble[size];   
        }
    };

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
