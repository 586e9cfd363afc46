package com.tortafen.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.Encoder;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The member's profile ("LK user data") and car. The password is kept Base64-encoded as typed;
 * birthday and gender are kept in the server's form ("yyyy-MM-dd", "0"/"1"/"2") and can be set in
 * either the server's or the screen's form. Getters never return null.
 */
public class UserInfo implements Parcelable {

    /**
     * The gender choices as the screens list them; the index is the server's code.
     */
    private static final String[] GENDER_FOR_VIEW = {"不想說", "男", "女"};

    private String mAccount;
    private String mPassword;
    private String mUserName;
    private String mBirthday;
    private String mGender;
    private String mEmail;
    private String mLiving;
    private String mCarBrands;
    private String mCarType;
    private String mCarYear;
    private String mVehicleLicense;
    private String mUserImageUrl;

    public UserInfo() {
    }

    public UserInfo(String account, String password, String userName, String birthday, String gender, String email,
                    String living, String carBrands, String carType, String carYear, String vehicleLicense, String imageUrl) {
        mAccount = account;
        mPassword = password;
        mUserName = userName;
        // Goes through the setters, so constructor input is turned into the server forms just like
        // setter input.
        setBirthday(birthday);
        setGender(gender);
        mEmail = email;
        mLiving = living;
        mCarBrands = carBrands;
        mCarType = carType;
        mCarYear = carYear;
        mVehicleLicense = vehicleLicense;
        mUserImageUrl = imageUrl;
    }

    /**
     * Every getter uses this, so unset fields read as empty while the fields and the parcel keep
     * null.
     */
    private static String adjustNull(String value) {
        return value == null ? "" : value;
    }

    public String getAccount() {
        return adjustNull(mAccount);
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    /**
     * The Base64 form of the password as typed.
     */
    public String getPassword() {
        return adjustNull(mPassword);
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * The password as GetPass expects it: the typed password (Base64-decoded) through
     * TokenEncode.getPhoneID.
     */
    public String getPasswordEncode() throws UnsupportedEncodingException {
        // The stored Base64 is decoded first, so getPhoneID receives the password as typed.
        return TokenEncode.getPhoneID(Encoder.getBase64Decode(getPassword()));
    }

    public String getUserName() {
        return adjustNull(mUserName);
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getEmail() {
        return adjustNull(mEmail);
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getLiving() {
        return adjustNull(mLiving);
    }

    public void setLiving(String living) {
        mLiving = living;
    }

    public String getCarBrands() {
        return adjustNull(mCarBrands);
    }

    public void setCarBrands(String carBrands) {
        mCarBrands = carBrands;
    }

    public String getCarType() {
        return adjustNull(mCarType);
    }

    public void setCarType(String carType) {
        mCarType = carType;
    }

    public String getCarYear() {
        return adjustNull(mCarYear);
    }

    public void setCarYear(String carYear) {
        mCarYear = carYear;
    }

    public String getVehicleLicense() {
        return adjustNull(mVehicleLicense);
    }

    public void setVehicleLicense(String vehicleLicense) {
        mVehicleLicense = vehicleLicense;
    }

    public String getUserImageUrl() {
        return adjustNull(mUserImageUrl);
    }

    public void setUserImage(String userImageUrl) {
        mUserImageUrl = userImageUrl;
    }

    /**
     * Takes "yyyy-MM-dd" or "yyyy/MM/dd"; anything that is not three numbers is kept as given.
     */
    public void setBirthday(String birthday) {
        int[] date = parseBirthdayData(birthday);
        // For example, "1990/3/7" parses to {1990, 2, 7} and is stored as "1990-03-07". Ranges are
        // not checked, so "2020-13-40" is stored unchanged.
        mBirthday = date == null ? birthday : String.format(Locale.US, "%04d-%02d-%02d", date[0], date[1] + 1, date[2]);
    }

    public String getBirthdayForServer() {
        return adjustNull(mBirthday);
    }

    /**
     * "yyyy/MM/dd", the form the profile screen shows and compares.
     */
    public String getBirthdayForView() {
        // Only swaps the separators; a birthday that did not parse comes back as its own text.
        return getBirthdayForServer().replace("-", "/");
    }

    /**
     * Takes the server's code or the text a screen shows.
     */
    public void setGender(String gender) {
        // Screen text becomes its index. Anything else, including a code "0" to "2" or null, is
        // stored unchanged.
        for (int i = 0; i < GENDER_FOR_VIEW.length; i++) {
            if (GENDER_FOR_VIEW[i].equals(gender)) {
                gender = String.valueOf(i);
            }
        }
        mGender = gender;
    }

    public String getGenderForServer() {
        return adjustNull(mGender);
    }

    /**
     * The text for the server's code; an unknown code is shown as it is.
     */
    public String getGenderForView() {
        // An unset gender gives an empty string through getGenderForServer.
        for (int i = 0; i < GENDER_FOR_VIEW.length; i++) {
            if (String.valueOf(i).equals(mGender)) {
                return GENDER_FOR_VIEW[i];
            }
        }
        return getGenderForServer();
    }

    /**
     * From a date picker's values (month counted from 0) to "yyyy-MM-dd".
     */
    public static String getBirthdayStringForView(int year, int month, int dayOfMonth) {
        // Example: (1990, 2, 7) gives "1990-03-07", the same form setBirthday stores.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    /**
     * From "yyyy-MM-dd" or "yyyy/MM/dd" to {year, month counted from 0, day}, as a date picker takes
     * them; null when the text is not a date.
     */
    public static int[] parseBirthdayData(String birthday) {
        if (birthday == null) {
            return null;
        }
        // Surrounding spaces are trimmed, and mixed separators such as "1990-03/07" also parse.
        String[] parts = birthday.trim().split("[-/]");
        if (parts.length != 3) {
            return null;
        }
        try {
            // Only the month is shifted. "2020-13-40" gives {2020, 12, 40}, with no range check.
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the fields in writeToParcel's order; the two must change together.
     */
    protected UserInfo(Parcel in) {
        mAccount = in.readString();
        mPassword = in.readString();
        mUserName = in.readString();
        mBirthday = in.readString();
        mGender = in.readString();
        mEmail = in.readString();
        mLiving = in.readString();
        mCarBrands = in.readString();
        mCarType = in.readString();
        mCarYear = in.readString();
        mVehicleLicense = in.readString();
        mUserImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccount);
        dest.writeString(mPassword);
        dest.writeString(mUserName);
        dest.writeString(mBirthday);
        dest.writeString(mGender);
        dest.writeString(mEmail);
        dest.writeString(mLiving);
        dest.writeString(mCarBrands);
        dest.writeString(mCarType);
        dest.writeString(mCarYear);
        dest.writeString(mVehicleLicense);
        dest.writeString(mUserImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
