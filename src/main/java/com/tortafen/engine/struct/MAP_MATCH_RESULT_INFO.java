package com.tortafen.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine's map-matching result for the current position, filled in by MM_GetResult.
 */
public class MAP_MATCH_RESULT_INFO implements Parcelable {
	public int is_match; // 1: matched to a road
	public long x; // map X
	public long y; // map Y
	public int speed; // km/h
	public int angle; // heading
	public int kwt_roadId; // road id

	public MAP_MATCH_RESULT_INFO() {
	}

	/**
	 * Used by CREATOR.
	 */
	protected MAP_MATCH_RESULT_INFO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	public void readFromParcel(Parcel in) {
		// Types and order must match writeToParcel exactly: x and y are longs, the rest ints. A
		// new field goes into both at the same place.
		is_match = in.readInt();
		x = in.readLong();
		y = in.readLong();
		speed = in.readInt();
		angle = in.readInt();
		kwt_roadId = in.readInt();
	}

	public static final Parcelable.Creator<MAP_MATCH_RESULT_INFO> CREATOR = new Parcelable.Creator<MAP_MATCH_RESULT_INFO>() {
		@Override
		public MAP_MATCH_RESULT_INFO createFromParcel(Parcel in) {
			return new MAP_MATCH_RESULT_INFO(in);
		}

		@Override
		public MAP_MATCH_RESULT_INFO[] newArray(int size) {
			return new MAP_MATCH_RESULT_INFO[size];
		}
	};

	@Override
	public int describeContents() {
		// 0: nothing here is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(is_match);
		dest.writeLong(x);
		dest.writeLong(y);
		dest.writeInt(speed);
		dest.writeInt(angle);
		dest.writeInt(kwt_roadId);
	}
}
