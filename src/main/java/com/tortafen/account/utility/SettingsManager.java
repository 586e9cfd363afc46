/*
 * Persists account, device, consent, subscription and network-limit settings as string key/value
 * pairs through SqliteHelper, with keys grouped by table name into three static nested classes.
 * Each setter turns its value into a string and calls insertOrUpdate: numbers and enum codes go
 * through String.valueOf, flags through SqliteHelper.boolean2String, and model objects through
 * Gson JSON. Each getter queries the same table and key and parses the string back. Getters
 * guarded by UtilityApi.checkStringNotEmpty return a fixed default when nothing usable is stored.
 * No value is cached, so every getter goes back to SqliteHelper.
 */
package com.tortafen.account.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.account.model.DeviceInfo;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

public class SettingsManager {


    /**
     * Every key below shares the single table name PREFS_NAME_USER_INFO, which is also the table
     * clearUserInfo deletes from with no selection.
     */
    public static class User {

        public static final String PREFS_NAME_USER_INFO = "userinfo_settings";

        /**
         * Member profile keys: setUserInfo writes exactly these twelve, and getUserInfo reads them
         * back in UserInfo constructor order.
         */
        public static final String PREF_LOCALKING_MEMBER_ACCOUNT = "localking_member_account";
        public static final String PREF_LOCALKING_MEMBER_PASSWORD = "localking_member_password";
        public static final String PREF_LOCALKING_MEMBER_USER_NAME = "localking_member_user_name";
        public static final String PREF_LOCALKING_MEMBER_BIRTHDAY = "localking_member_birthday";
        public static final String PREF_LOCALKING_MEMBER_GENDER = "localking_member_gender";
        public static final String PREF_LOCALKING_MEMBER_EMAIL = "localking_member_email";
        public static final String PREF_LOCALKING_MEMBER_LIVING = "localking_member_living";
        public static final String PREF_LOCALKING_MEMBER_CAR_BRANDS = "localking_member_car_brands";
        public static final String PREF_LOCALKING_MEMBER_CAR_TYPE = "localking_member_car_type";
        public static final String PREF_LOCALKING_MEMBER_CAR_YEAR = "localking_member_car_year";
        public static final String PREF_LOCALKING_MEMBER_VEHICLE_LICENSE = "localking_member_vehicle_license";
        public static final String PREF_LOCALKING_MEMBER_IMAGEURL = "localking_member_imageurl";

        /**
         * DeviceInfo keys. The numeric values are stored as decimal strings and parsed back in
         * getUserDeviceInfo.
         */
        public static final String PREF_CAR_USER_ID = "car_user_id";
        public static final String PREF_CAR_REGISTER_TIME_MILLIS = "car_register_time_millis";
        public static final String PREF_CAR_EXPIRY_TIME_MILLIS = "car_expiry_time_millis";
        public static final String PREF_CAR_IS_EXPIRED = "car_is_expired";

        public static final String PREF_IS_DEVICE_FIRST_INITIALIZED = "is_device_first_initialized";


        /**
         * Holds caller-supplied JSON text, stored and returned without parsing.
         */
        public static final String PREF_CAR_INFORMATION = "car_information";
        private static final String PREF_PRIVACY_AND_TERMS = "privacy_and_terms";

        private static final String PREF_ADS_CLAUSE = "ads_clause";

        /**
         * Holds the full Gson JSON of a PrivacyAndTermsCheck object, unlike
         * PREF_PRIVACY_AND_TERMS, which holds only the numeric state code.
         */
        private static final String PREF_PRIVACY_AND_TERMS_CHECK = "privacy_and_terms_check";
        private static final String PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE = "need_to_upload_ads_clause_state";
        private static final String PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE = "need_to_upload_privacy_and_terms_state";

        private static final String PREF_ONE_MONTH_TRIAL = "one_month_trial";
        public static final String PREF_ACCOUNT_EXPIRED = "account_expired";
        public static final String PREF_GET_PASSCODE = "getpasscode";
        public static final String PREF_PASSCODE_LAST_UPDATED_TIME = "passcode_last_updated_time";


        public static final String PREF_IMPORT_TO_DB = "import_to_db";

        /**
         * The int codes, not the constant names, are what get stored, so renumbering a constant
         * changes how already-stored values read back. getPrivacyAndTermsState returns the raw
         * int, not this enum.
         */
        public enum PrivacyAndTermsState {
            INIT(0),
            AGREE(1),
            DISAGREE(2);

            private final int value;

            PrivacyAndTermsState(final int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Uses the same 0/1/2 codes as PrivacyAndTermsState, which matters because
         * getAdsClauseState defaults to PrivacyAndTermsState.INIT's value of 0.
         */
        public enum AdsClauseState {
            INIT(0),
            AGREE(1),
            DISAGREE(2);

            private final int value;

            AdsClauseState(final int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public static final String PREF_SET_DEFAULT_WALLPAPER = "set_default_wallpaper";


        /**
         * An IllegalArgumentException from the delete is printed and swallowed, so callers get no
         * signal that the clear did not happen.
         */
        public static void clearUserInfo(Context context) {
            try {
                SqliteHelper.delete(context, PREFS_NAME_USER_INFO, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null userInfo writes nothing and leaves any previously stored profile in place.
         * Birthday and gender are stored in their server form through getBirthdayForServer and
         * getGenderForServer.
         */
        public static void setUserInfo(Context context, UserInfo userInfo) {
            if (userInfo != null) {
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_ACCOUNT, userInfo.getAccount());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_PASSWORD, userInfo.getPassword());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_USER_NAME, userInfo.getUserName());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_BIRTHDAY, userInfo.getBirthdayForServer());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_GENDER, userInfo.getGenderForServer());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_EMAIL, userInfo.getEmail());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_LIVING, userInfo.getLiving());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_BRANDS, userInfo.getCarBrands());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_TYPE, userInfo.getCarType());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_YEAR, userInfo.getCarYear());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_VEHICLE_LICENSE, userInfo.getVehicleLicense());
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_IMAGEURL, userInfo.getUserImageUrl());
            }
        }

        /**
         * Builds a new UserInfo even when nothing has been stored, so callers cannot use a null
         * return to detect a missing profile. Each field is whatever SqliteHelper.query returns
         * for its key.
         */
        public static UserInfo getUserInfo(Context context) {

            String account = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_ACCOUNT);
            String password = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_PASSWORD);
            String userName = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_USER_NAME);
            String birthday = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_BIRTHDAY);
            String gender = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_GENDER);
            String email = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_EMAIL);
            String living = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_LIVING);
            String carBrands = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_BRANDS);
            String carType = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_TYPE);
            String carYear = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_CAR_YEAR);
            String vehicleLicense = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_VEHICLE_LICENSE);
            String imageUrl = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_LOCALKING_MEMBER_IMAGEURL);

            return new UserInfo(account, password, userName, birthday, gender, email, living, carBrands, carType, carYear, vehicleLicense, imageUrl);
        }

        /**
         * A null deviceInfo writes nothing. The three numbers are written with String.valueOf, so
         * a user id of 42 is stored as "42". isExpired goes through boolean2String so that
         * string2Boolean can reverse it on read.
         */
        public static void setUserDeviceInfo(Context context, DeviceInfo deviceInfo) {
            if (deviceInfo != null) {
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_CAR_USER_ID, String.valueOf(deviceInfo.getUserId()));
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_CAR_REGISTER_TIME_MILLIS, String.valueOf(deviceInfo.getRegisterTimeMillis()));
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_CAR_EXPIRY_TIME_MILLIS, String.valueOf(deviceInfo.getExpiryTimeMillis()));
                SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_CAR_IS_EXPIRED, SqliteHelper.boolean2String(deviceInfo.isExpired()));
            }
        }

        /**
         * Each numeric field falls back to 0 when its stored string is empty. A stored value that
         * is not a plain decimal number makes Integer.valueOf or Long.valueOf throw
         * NumberFormatException, which is not caught here.
         */
        public static DeviceInfo getUserDeviceInfo(Context context) {
            DeviceInfo deviceInfo = new DeviceInfo();

            String ids = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_CAR_USER_ID);
            if (UtilityApi.checkStringNotEmpty(ids)) {
                deviceInfo.setUserId(Integer.valueOf(ids));
            } else {
                deviceInfo.setUserId(0);
            }

            String registerTime = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_CAR_REGISTER_TIME_MILLIS);
            if (UtilityApi.checkStringNotEmpty(registerTime)) {
                deviceInfo.setRegisterTimeMillis(Long.valueOf(registerTime));
            } else {
                deviceInfo.setRegisterTimeMillis(0L);
            }

            String expiryTime = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_CAR_EXPIRY_TIME_MILLIS);
            if (UtilityApi.checkStringNotEmpty(expiryTime)) {
                deviceInfo.setExpiryTimeMillis(Long.valueOf(expiryTime));
            } else {
                deviceInfo.setExpiryTimeMillis(0L);
            }

            String isExpired = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_CAR_IS_EXPIRED);
            // Unlike the numeric fields, this one has no empty-string guard, so the result for an
            // unset key depends entirely on string2Boolean.
            deviceInfo.setIsExpired(SqliteHelper.string2Boolean(isExpired));

            return deviceInfo;

        }

        public static void setIsDeviceFirstInitialized(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_IS_DEVICE_FIRST_INITIALIZED, SqliteHelper.boolean2String(value));
        }

        /**
         * Returns true when nothing is stored, so the device reads as first-initialized until a
         * value is written with setIsDeviceFirstInitialized.
         */
        public static boolean isDeviceFirstInitialized(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_IS_DEVICE_FIRST_INITIALIZED);
            return UtilityApi.checkStringNotEmpty(value)
                    ? SqliteHelper.string2Boolean(value) : true;
        }

        public static void setCarInformation(Context context, String carInformationJsonString) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_CAR_INFORMATION, carInformationJsonString);
        }

        public static String getCarInformation(Context context) {
            return SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_CAR_INFORMATION);
        }

        /**
         * INIT is stored as "0", so resetting to INIT and never having set a state read back the
         * same way.
         */
        public static void setPrivacyAndTermsState(Context context, PrivacyAndTermsState privacyAndTermsState) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_PRIVACY_AND_TERMS, String.valueOf(privacyAndTermsState.getValue()));
        }

        /**
         * Returns the raw stored int, with an empty value mapped to INIT's code 0. For example,
         * after setPrivacyAndTermsState(AGREE) the stored "1" reads back as 1. A non-numeric
         * stored string throws NumberFormatException.
         */
        public static int getPrivacyAndTermsState(Context context) {
            String privacyAndTermsState = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_PRIVACY_AND_TERMS);
            return UtilityApi.checkStringNotEmpty(privacyAndTermsState)
                    ? Integer.valueOf(privacyAndTermsState) : PrivacyAndTermsState.INIT.getValue();
        }

        public static void setAdsClauseState(Context context, AdsClauseState adsClauseState) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_ADS_CLAUSE, String.valueOf(adsClauseState.getValue()));
        }

        /**
         * Reads the ads-clause key. When it is empty, the method returns
         * PrivacyAndTermsState.INIT's code 0, the same number as AdsClauseState.INIT.
         */
        public static int getAdsClauseState(Context context) {
            String privacyAndTermsState = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_ADS_CLAUSE);
            return UtilityApi.checkStringNotEmpty(privacyAndTermsState)
                    ? Integer.valueOf(privacyAndTermsState) : PrivacyAndTermsState.INIT.getValue();
        }


        /**
         * Serialises the whole object with a fresh Gson instance. Gson writes a null argument as
         * the text "null".
         */
        public static void setPrivacyAndTermsCheck(Context context, com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck privacyAndTermsCheck) {
            Gson gson = new Gson();
            String privacyAndTermsCheckJson = gson.toJson(privacyAndTermsCheck);
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_PRIVACY_AND_TERMS_CHECK, privacyAndTermsCheckJson);
        }

        /**
         * Gson.fromJson returns null when the stored string is null, so callers must handle a null
         * result. Malformed JSON makes Gson throw JsonSyntaxException.
         */
        public static com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck getPrivacyAndTermsCheck(Context context) {
            String privacyAndTermsCheckJson = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_PRIVACY_AND_TERMS_CHECK);
            Gson gson = new Gson();
            return gson.fromJson(privacyAndTermsCheckJson, com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck.class);
        }


        /**
         * The value goes through boolean2String. isNeedToUploadPrivacyAndTermsState reads it back
         * with no empty-string guard, so an unset key yields whatever string2Boolean returns for
         * it.
         */
        public static void setNeedToUploadPrivacyAndTermsState(Context context, boolean state) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE, SqliteHelper.boolean2String(state));
        }

        public static boolean isNeedToUploadPrivacyAndTermsState(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE);
            return SqliteHelper.string2Boolean(value);
        }


        public static void setNeedToUploadAdsClauseState(Context context, boolean state) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE, SqliteHelper.boolean2String(state));
        }

        public static boolean isNeedToUploadAdsClauseState(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE);
            return SqliteHelper.string2Boolean(value);
        }


        /**
         * Same unguarded read pattern as the upload flags: isOneMonthTrialAlreadyShowed and
         * isAccountExpired both pass the raw query result straight to string2Boolean.
         */
        public static void setIsOneMonthTrialAlreadyShowed(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_ONE_MONTH_TRIAL, SqliteHelper.boolean2String(value));
        }

        public static boolean isOneMonthTrialAlreadyShowed(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_ONE_MONTH_TRIAL);
            return SqliteHelper.string2Boolean(value);
        }

        public static void setAccountExpired(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_ACCOUNT_EXPIRED, SqliteHelper.boolean2String(value));
        }

        public static boolean isAccountExpired(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_ACCOUNT_EXPIRED);
            return SqliteHelper.string2Boolean(value);
        }


        /**
         * The pass-code text is stored and returned as given, with no parsing or validation.
         */
        public static void setPassCodeJsonString(Context context, String passCodeString) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_GET_PASSCODE, passCodeString);
        }

        public static String getPassCodeJsonString(Context context) {
            return SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_GET_PASSCODE);
        }

        public static void setPassCodeLastUpdatedTime(Context context, long time) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_PASSCODE_LAST_UPDATED_TIME, String.valueOf(time));
        }

        /**
         * Defaults to 0 when unset. A stored "12345" parses to 12345L, while a non-numeric string
         * throws NumberFormatException.
         */
        public static long getPasscodeLastUpdatedTime(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_PASSCODE_LAST_UPDATED_TIME);
            return UtilityApi.checkStringNotEmpty(value)
                    ? Long.valueOf(value) : 0L;
        }


        public static void setIsImportToDb(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_IMPORT_TO_DB, SqliteHelper.boolean2String(value));
        }

        /**
         * Defaults to false when unset, the opposite of isDeviceFirstInitialized, which defaults
         * to true.
         */
        public static boolean isImportToDb(Context context) {
            String importToDb = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_IMPORT_TO_DB);
            return UtilityApi.checkStringNotEmpty(importToDb)
                    ? SqliteHelper.string2Boolean(importToDb) : false;
        }

        public static void SetDefaultWallpaper(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_USER_INFO, PREF_SET_DEFAULT_WALLPAPER, SqliteHelper.boolean2String(value));
        }

        /**
         * Defaults to false when nothing has been stored by SetDefaultWallpaper.
         */
        public static boolean isSetDefaultWllpaper(Context context) {
            String defaultWallpaper = SqliteHelper.query(context, PREFS_NAME_USER_INFO, PREF_SET_DEFAULT_WALLPAPER);
            return UtilityApi.checkStringNotEmpty(defaultWallpaper)
                    ? SqliteHelper.string2Boolean(defaultWallpaper) : false;
        }
    }

    /**
     * Keeps one PlusStoreBasicServiceResult as JSON under a single key in its own table, so clear
     * acts on that table name only and does not touch the user settings table.
     */
    public static class PlusStoreBasicService {
        public static final String PREFS_NAME_PLUS_SERVICE = "PLUS_SERVICE_SETTINGS";
        private static final String PLUS_SERVICE_SETTINGS = "plus_service_json_string";

        public static void clear(Context context) {
            try {
                SqliteHelper.delete(context, PREFS_NAME_PLUS_SERVICE, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        public static void setPlusStoreBasicServiceResult(Context context, PlusStoreBasicServiceResult plusStoreBasicServiceResult) {
            // Gson.toJson already returns a String. A null result object is stored as the text
            // "null", which Gson parses back to null.
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_PLUS_SERVICE, PLUS_SERVICE_SETTINGS, new Gson().toJson(plusStoreBasicServiceResult).toString());
        }

        public static PlusStoreBasicServiceResult getPlusStoreBasicServiceResult(Context context) {

            String basicServiceJson = SqliteHelper.query(context, PREFS_NAME_PLUS_SERVICE, PLUS_SERVICE_SETTINGS);
            Gson gson = new Gson();
            // Returns null when the stored string is null. Malformed JSON makes Gson throw.
            return gson.fromJson(basicServiceJson, PlusStoreBasicServiceResult.class);
        }
    }

    public static class NetworkLimit {

        public static String PREFS_NAME_NETWORK_LIMIT = "network_limit_settings";

        private static final String PREF_4G_limit = "4g_limit";

        public static void setIs4GLimit(Context context, boolean value) {
            SqliteHelper.insertOrUpdate(context, PREFS_NAME_NETWORK_LIMIT, PREF_4G_limit, SqliteHelper.boolean2String(value));
        }

        /**
         * Defaults to true, so the 4G limit counts as on until setIs4GLimit(false) has been
         * stored.
         */
        public static boolean is4GLimit(Context context) {
            String value = SqliteHelper.query(context, PREFS_NAME_NETWORK_LIMIT, PREF_4G_limit);
            return UtilityApi.checkStringNotEmpty(value)
                    ? SqliteHelper.string2Boolean(value) : true;
        }
    }

}
