/*
 * Holds one long in a public field and moves it through an Android Parcel with writeLong and
 * readLong.
 */
package com.tortafen.engine.wrap;

import android.os.Parcel;
import android.os.Parcelable;

public class WrapLong implements Parcelable {

	public long value = 0;
	
	public WrapLong(){
		value = 0;
	}
	
	public WrapLong(long _val){
		value = _val;
	}
	
    @Override 
    public void writeToParcel(Parcel dest, int flags) { 
            dest.writeLong(value); 
    } 
    
    @Override
    public int describeContents() { 
            return 0; 
    } 
    
    /**
     * Because this constructor is protected, code outside this package and outside its subclasses
     * rebuilds instances through CREATOR or readFromParcel.
     */
    protected WrapLong(Parcel in) { 
            this.value = in.readLong(); 
    } 
    
    public void readFromParcel(Parcel in){
    	this.value = in.readLong(); 
    }
    
    /**
     * The object is built from the raw Creator type, which is why the warning is suppressed; its
     * methods still return WrapLong.
     */
    @SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<WrapLong> CREATOR = new Creator() { 
            @Override 
            public WrapLong createFromParcel(Parcel source) { 
                    return new WrapLong(source); 
            } 
            
            @Override 
            public WrapLong[] newArray(int size) { 
                    return new WrapLong[size]; 
            }
    };
}
