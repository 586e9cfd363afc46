/*
 * The ten-argument constructor fills every field from a listed record; the five-argument one fills
 * only the car details and hardware key for sending.
 */
package com.tortafen.account.model;

/**
 * One car a member owns, as "GetUserOwnCars" lists it and "UpdateUserCarInformation" sends it.
 */
public class UserOwnCarsInfo {

    private int mUserId;
    private String mHardwareKey;
    private String mBrand;
    private String mModel;
    private String mManufactureYear;
    private String mVehicleLicense;
    private String mCreatedTime;
    private String mUpdateTime;
    private int mCreateEpoch;
    private int mUpdateEpoch;

    public UserOwnCarsInfo(int userId, String hardwareKey, String brand, String model, String manufactureYear,
                           String vehicleLicense, String createdTime, String updateTime, int createEpoch, int updateEpoch) {
        mUserId = userId;
        mHardwareKey = hardwareKey;
        mBrand = brand;
        mModel = model;
        mManufactureYear = manufactureYear;
        mVehicleLicense = vehicleLicense;
        mCreatedTime = createdTime;
        mUpdateTime = updateTime;
        mCreateEpoch = createEpoch;
        mUpdateEpoch = updateEpoch;
    }

    /**
     * Fields not set here stay at their defaults: mUserId and both epochs 0, both time strings
     * null.
     */
    public UserOwnCarsInfo(String brand, String model, String manufactureYear, String vehicleLicense, String hardwareKey) {
        mBrand = brand;
        mModel = model;
        mManufactureYear = manufactureYear;
        mVehicleLicense = vehicleLicense;
        mHardwareKey = hardwareKey;
    }

    /**
     * Getters return the fields as stored, possibly null; unlike UserInfo they do not turn null
     * into an empty string.
     */
    public String getBrand() {
        return mBrand;
    }

    public String getModel() {
        return mModel;
    }

    public String getManufactureYear() {
        return mManufactureYear;
    }

    public String getVehicleLicense() {
        return mVehicleLicense;
    }
}
