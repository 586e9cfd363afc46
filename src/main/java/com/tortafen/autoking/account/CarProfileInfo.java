/*
 * Holds five car-profile strings, including a hardware key, and writes them to and reads them from
 * an Android Parcel. Parcel strings are read back purely by position, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order. CREATOR rebuilds instances through
 * that constructor.
 */
package com.tortafen.autoking.account;

import android.os.Parcel;
import android.os.Parcelable;

public class CarProfileInfo implements Parcelable
{

    String mCarBrand;
    String mCarModel;
    String mCarManufactureYear;
    String mCarVehicleLicense;
    String mHardwareKey;

    public CarProfileInfo(String carBrand, String carModel, String carManufactureYear, String carVehicleLicense, String hardwareKey)
    {
        mCarBrand = carBrand;
        mCarModel = carModel;
        mCarManufactureYear = carManufactureYear;
        mCarVehicleLicense = carVehicleLicense;
        mHardwareKey = hardwareKey;
    }

    public String getCarBrand() {
        return mCarBrand;
    }

    public String getCarModel() {
        return mCarModel;
    }

    public String getCarManufactureYear() {
        return mCarManufactureYear;
    }

    public String getCarVehicleLicense() {
        return mCarVehicleLicense;
    }

    public String getHardwareKey() {
        return mHardwareKey;
    }

    @Override
    public int describeContents()
    {
        // 0 means none of the contents are file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel layout: adding or reordering a field needs the same change in
        // CarProfileInfo(Parcel). Null fields survive the round trip, because writeString and
        // readString carry null.
        dest.writeString(mCarBrand);
        dest.writeString(mCarModel);
        dest.writeString(mCarManufactureYear);
        dest.writeString(mCarVehicleLicense);
        dest.writeString(mHardwareKey);
    }

    public static final Creator<CarProfileInfo> CREATOR = new Creator<CarProfileInfo>()
    {
        @Override
        public CarProfileInfo[] newArray(int size)
        {
            return new CarProfileInfo[size];
        }

        @Override
        public CarProfileInfo createFromParcel(Parcel in)
        {
            return new CarProfileInfo(in);
        }
    };

    /**
     * Reads the fields back in writeToParcel's order; being protected, it is reached from outside
     * through CREATOR or subclasses.
     */
    protected CarProfileInfo(Parcel in)
    {
        mCarBrand = in.readString();
        mCarModel = in.readString();
        mCarManufactureYear = in.readString();
        mCarVehicleLicense = in.readString();
        mHardwareKey = in.readString();
    }
}
