/*
 * Holds one String, which may be null, in a public field, and sends it through an Android Parcel.
 */
package com.tortafen.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapString implements Parcelable {

	/**
	 * The field is null by default, and writeString and readString carry null through a parcel, so
	 * a null value comes back as null.
	 */
	public String value = null;
	
	public WrapString(){
		value = null;
	}
	
	public WrapString(Parcel in) {
        readFromParcel(in);
    }
	
	public WrapString(String _val){
		value = _val;
	}
	
	public void readFromParcel(Parcel in) {   
        value = in.readString();
    }
	 
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}
	
	public static final Parcelable.Creator<WrapString> CREATOR = 
			new Parcelable.Creator<WrapString>() {   

        public WrapString createFromParcel(Parcel in) {   
            return new WrapString(in);   
        }   

        public WrapString[] newArray(int size) {   
            return new WrapString[size];   
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

}
