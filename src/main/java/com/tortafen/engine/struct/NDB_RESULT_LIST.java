/*
 * Wraps a list of NDB_RESULT entries so it can be passed across an Android Parcel. writeToParcel
 * writes the whole list with writeList, and the Parcel constructor, which CREATOR uses, rebuilds
 * it with readArrayList.
 */
package com.tortafen.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NDB_RESULT_LIST implements Parcelable {

	private List<NDB_RESULT> mArrayList;

	public NDB_RESULT_LIST() {
		init();
	}

	void init() {
		mArrayList = new ArrayList<>();
	}

	public List<NDB_RESULT> getArrayList() {
		return mArrayList;
	}

	public void setArrayList(List<NDB_RESULT> arrayList) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up here.
		this.mArrayList = arrayList;
	}

	public NDB_RESULT_LIST(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		// Loading with NDB_RESULT's class loader lets each element be rebuilt. The list read here
		// replaces the one set by the constructor or the setter.
		mArrayList = in.readArrayList(NDB_RESULT.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mArrayList);
	}

	public static final Parcelable.Creator<NDB_RESULT_LIST> CREATOR = new Parcelable.Creator<NDB_RESULT_LIST>() {
		@Override
		public NDB_RESULT_LIST createFromParcel(Parcel in) {
			return new NDB_RESULT_LIST(in);
		}

		@Override
		public NDB_RESULT_LIST[] newArray(int size) {
			return new NDB_RESULT_LIST[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

}
