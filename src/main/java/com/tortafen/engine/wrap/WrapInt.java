/*
 * Holds one int in a public field that can be changed, and carries it through an Android Parcel as
 * a single writeInt and readInt pair.
 */
package com.tortafen.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapInt implements Parcelable {

	public int value = 0;
	
	public WrapInt() {
		value = 0;
	}

	public WrapInt(int _val) {
		value = _val;
	}
	
	/**
	 * Delegates to readFromParcel, so CREATOR and in-place re-reads share one decoding path.
	 */
	public WrapInt(Parcel in) {
        readFromParcel(in);
    }
	
	public void readFromParcel(Parcel in) {   
        value = in.readInt();
    }
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
	
	/**
	 * Android looks up this static field by the name CREATOR when it unparcels an object.
	 */
	public static final Parcelable.Creator<WrapInt> CREATOR = 
			new Parcelable.Creator<WrapInt>() {   

        public WrapInt createFromParcel(Parcel in) {   
            return new WrapInt(in);   
        }   

        public WrapInt[] newArray(int size) {   
            return new WrapInt[size];   
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}


}
