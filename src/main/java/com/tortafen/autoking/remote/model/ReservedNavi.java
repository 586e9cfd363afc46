/*
 * Holds one reserved navigation destination (ids, coordinates, a read flag, creation time and
 * address parts) and can be passed between components as a Parcelable. Values are set once, either
 * through the public constructor or read back from a Parcel, and there are no setters. String
 * getters return their field passed through UtilityApi.adjustNull instead of the raw field.
 */
package com.tortafen.autoking.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;

public class ReservedNavi implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<ReservedNavi> CREATOR = new Creator<ReservedNavi>() {
        @Override
        public ReservedNavi createFromParcel(Parcel source) {
            return new ReservedNavi(source);
        }

        @Override
        public ReservedNavi[] newArray(int size) {
            return new ReservedNavi[size];
        }
    };
    private int mRowId;
    private int mUserId;
    private String mHardwareKey;
    private int mPoiId;
    private int mFavoriteId;
    /**
     * Boxed so that a Parcel round trip via writeValue can carry null, although the public
     * constructor always fills them from primitive doubles.
     */
    private Double mLat;
    private Double mLon;
    /**
     * Stored as an int, and isRead treats only the value 1 as read.
     */
    private int mIsRead;
    private String mCreatedTime;
    private String mName;
    private String mCity;
    private String mTown;
    private String mAddress;
    private String mUbcode;
    private int mFavType;

    public ReservedNavi(int rowId, int userId, String hardwarKey, int poiId, int favoriteId, double lat, double lon,
                        int isRead, String createdTime, String name, String city, String town, String address, String ubcode, int favType) {
        mRowId = rowId;
        mUserId = userId;
        mHardwareKey = hardwarKey;
        mPoiId = poiId;
        mFavoriteId = favoriteId;
        mLat = lat;
        mLon = lon;
        mIsRead = isRead;
        mCreatedTime = createdTime;
        mName = name;
        mCity = city;
        mTown = town;
        mAddress = address;
        mUbcode = ubcode;
        mFavType = favType;
    }

    public int getRowId() {
        return mRowId;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getHardwareKey() {
        return UtilityApi.adjustNull(mHardwareKey);
    }

    public int getPoiId() {
        return mPoiId;
    }

    public int getFavoriteId() {
        return mFavoriteId;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getLon() {
        return mLon;
    }

    /**
     * Only an exact 1 counts, so 0 and 2 both return false.
     */
    public boolean isRead() {
        return mIsRead == 1;
    }

    public String getCreatedTime() {
        return UtilityApi.adjustNull(mCreatedTime);
    }

    public String getName() {
        return UtilityApi.adjustNull(mName);
    }

    public String getCity() {
        return UtilityApi.adjustNull(mCity);
    }

    public String getTown() {
        return UtilityApi.adjustNull(mTown);
    }

    public String getAddress() {
        return UtilityApi.adjustNull(mAddress);
    }

    public String getUbcode() {
        return UtilityApi.adjustNull(mUbcode);
    }

    public int getFavType() {
        return mFavType;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format, and the Parcel constructor must read the same types
        // in the same order. Otherwise every later field shifts; for example, swapping mPoiId and
        // mFavoriteId here would silently exchange their values on the other side.
        dest.writeInt(this.mRowId);
        dest.writeInt(this.mUserId);
        dest.writeString(this.mHardwareKey);
        dest.writeInt(this.mPoiId);
        dest.writeInt(this.mFavoriteId);
        // writeValue writes a type tag ahead of the number, so a null latitude or longitude
        // survives the round trip.
        dest.writeValue(this.mLat);
        dest.writeValue(this.mLon);
        dest.writeInt(this.mIsRead);
        dest.writeString(this.mCreatedTime);
        dest.writeString(this.mName);
        dest.writeString(this.mCity);
        dest.writeString(this.mTown);
        dest.writeString(this.mAddress);
        dest.writeString(this.mUbcode);
        dest.writeInt(this.mFavType);
    }

    protected ReservedNavi(Parcel in) {
        this.mRowId = in.readInt();
        this.mUserId = in.readInt();
        this.mHardwareKey = in.readString();
        this.mPoiId = in.readInt();
        this.mFavoriteId = in.readInt();
        // Casts the result of readValue back to Double, matching the writeValue calls in
        // writeToParcel.
        this.mLat = (Double) in.readValue(Double.class.getClassLoader());
        this.mLon = (Double) in.readValue(Double.class.getClassLoader());
        this.mIsRead = in.readInt();
        this.mCreatedTime = in.readString();
        this.mName = in.readString();
        this.mCity = in.readString();
        this.mTown = in.readString();
        this.mAddress = in.readString();
        this.mUbcode = in.readString();
        this.mFavType = in.readInt();
    }
}
