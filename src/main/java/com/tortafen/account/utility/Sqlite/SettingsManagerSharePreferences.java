/*
 * Stores account, network-limit and service settings in three SharedPreferences files, one for
 * each nested group of static accessors. Every accessor first calls its group's
 * getSharedPreferences. When mIsHost is true, that reads this app's own file. Otherwise it opens
 * the same-named file of the package in ACCOUNT_SYSTEM_PACKAGENAME through createPackageContext.
 * Call setSharedUserIdHost and setAccountSystemPackagenameByVersion before the accessors, because
 * both are read again on every lookup. When no file can be opened, setters write nothing and
 * getters return defaults. Objects are stored as Gson JSON strings, and writes use apply, which
 * commits to disk in the background. The names PLUS_SERVICE_SETTINGS and userinfo_settings are
 * also table names in the content provider.
 */
package com.tortafen.account.utility.Sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.tortafen.account.model.DeviceInfo;
import com.tortafen.account.model.UserInfo;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

@Deprecated
public class SettingsManagerSharePreferences {
    /**
     * Package whose preference files non-host processes open. It is mutable and static, and
     * setAccountSystemPackagenameByVersion overwrites it for all later lookups.
     */
    public static String ACCOUNT_SYSTEM_PACKAGENAME = "com.android.launcher";
    public static final String ACCOUNT_SYSTEM_SHARED_USER_ID = "com.tortafen.shareduserid";
    /**
     * False by default, so until setSharedUserIdHost(true) is called, every group resolves its
     * file through the other package's context.
     */
    private static boolean mIsHost;

    /**
     * One flag for the whole process, read by all three nested groups on every accessor call.
     */
    public static void setSharedUserIdHost(boolean isHost) {
        mIsHost = isHost;
    }

    /**
     * Only changes lookups made after this call; a SharedPreferences object a caller already holds
     * keeps pointing at the old package's file.
     */
    public static void setAccountSystemPackagenameByVersion(boolean isMle) {
        if (isMle)
            ACCOUNT_SYSTEM_PACKAGENAME = "com.tortafen.autoking";
        else
            ACCOUNT_SYSTEM_PACKAGENAME = "com.android.launcher";
    }

    /**
     * One boolean flag in the network_limit_settings file.
     */
    public static class NetworkLimit {
        private static String PREFS_NAME_NETWORK_LIMIT = "network_limit_settings";
        private static final String PREF_4G_limit = "4g_limit";

        /**
         * clear removes every key in this group's file, so is4GLimit falls back to its default of
         * true.
         */
        public static void clear(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().clear().apply();
            }
        }

        public static void setIs4GLimit(Context context, boolean limited) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(PREF_4G_limit, limited);
                editor.apply();
            }
        }

        /**
         * Both a file that cannot be opened and a key that was never written read as true, so the
         * limit counts as on until it is set to false.
         */
        public static boolean is4GLimit(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return true;
            }
            return pref.getBoolean(PREF_4G_limit, true);
        }

        /**
         * Opens the target package's file with MODE_MULTI_PROCESS, which tells the framework to
         * recheck the file on disk when it is fetched, because another process writes it. A
         * missing package (NameNotFoundException) or a NullPointerException yields null, and the
         * public accessors treat that as unavailable.
         */
        private static SharedPreferences getSharedPreferencesOnShareId(Context context) {
            try {
                return context.createPackageContext(ACCOUNT_SYSTEM_PACKAGENAME, Context.CONTEXT_RESTRICTED)
                        .getSharedPreferences(PREFS_NAME_NETWORK_LIMIT, Context.MODE_MULTI_PROCESS);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
            return null;
        }

        /**
         * The host reads its own file of the same name; other processes reach it through the other
         * package's context.
         */
        private static SharedPreferences getSharedPreferences(Context context) {
            if (mIsHost) {
                return context.getSharedPreferences(PREFS_NAME_NETWORK_LIMIT, Context.MODE_MULTI_PROCESS);
            } else {
                return getSharedPreferencesOnShareId(context);
            }
        }
    }

    /**
     * Holds one serialized PlusStoreBasicServiceResult under a single key.
     */
    public static class PlusStoreBasicService {
        private static final String PREFS_NAME_PLUS_SERVICE = "PLUS_SERVICE_SETTINGS";
        private static final String PLUS_SERVICE_SETTINGS = "plus_service_json_string";

        public static void clear(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().clear().apply();
            }
        }

        public static void setPlusStoreBasicServiceResult(Context context, PlusStoreBasicServiceResult plusStoreBasicServiceResult) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                // The whole object is serialized with Gson into one string, replacing any earlier
                // value.
                pref.edit().putString(PLUS_SERVICE_SETTINGS, new Gson().toJson(plusStoreBasicServiceResult).toString()).apply();
            }
        }

        public static PlusStoreBasicServiceResult getPlusStoreBasicServiceResult(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return null;
            } else {
                // A key that was never set yields "", and Gson returns null for empty input, so
                // this getter gives null both when the file is unavailable and when nothing was
                // stored. Malformed JSON throws from fromJson to the caller.
                String plusServiceString = pref.getString(PLUS_SERVICE_SETTINGS, "");
                return new Gson().fromJson(plusServiceString, PlusStoreBasicServiceResult.class);
            }
        }

        private static SharedPreferences getSharedPreferencesOnShareId(Context context) {
            try {
                return context.createPackageContext(ACCOUNT_SYSTEM_PACKAGENAME, Context.CONTEXT_RESTRICTED)
                        .getSharedPreferences(PREFS_NAME_PLUS_SERVICE, Context.MODE_MULTI_PROCESS);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
            return null;
        }

        private static SharedPreferences getSharedPreferences(Context context) {
            if (mIsHost) {
                return context.getSharedPreferences(PREFS_NAME_PLUS_SERVICE, Context.MODE_MULTI_PROCESS);
            } else {
                return getSharedPreferencesOnShareId(context);
            }
        }
    }

    /**
     * Account, device, consent and passcode values, all kept in the userinfo_settings file.
     */
    public static class User {
        private static final String PREFS_NAME_USER_INFO = "userinfo_settings";
        private static final String PREF_IS_DEVICE_FIRST_INITIALIZED = "is_device_first_initialized";
        private static final String PREF_CAR_USER_ID = "car_user_id";
        private static final String PREF_CAR_INFORMATION = "car_information";
        private static final String PREF_PRIVACY_AND_TERMS = "privacy_and_terms";
        private static final String PREF_PRIVACY_AND_TERMS_CHECK = "privacy_and_terms_check";
        private static final String PREF_ADS_CLAUSE = "ads_clause";
        private static final String PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE = "need_to_upload_ads_clause_state";
        private static final String PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE = "need_to_upload_privacy_and_terms_state";
        private static final String PREF_ONE_MONTH_TRIAL = "one_month_trial";
        private static final String PREF_ACCOUNT_EXPIRED = "account_expired";
        private static final String PREF_CAR_REGISTER_TIME_MILLIS = "car_register_time_millis";
        private static final String PREF_CAR_EXPIRY_TIME_MILLIS = "car_expiry_time_millis";
        private static final String PREF_CAR_IS_EXPIRED = "car_is_expired";
        private static final String PREF_GET_PASSCODE = "getpasscode";
        private static final String PREF_PASSCODE_LAST_UPDATED_TIME = "passcode_last_updated_time";
        //用戶資料
        private static final String PREF_LOCALKING_MEMBER_ACCOUNT = "localking_member_account";
        private static final String PREF_LOCALKING_MEMBER_PASSWORD = "localking_member_password";
        private static final String PREF_LOCALKING_MEMBER_USER_NAME = "localking_member_user_name";
        private static final String PREF_LOCALKING_MEMBER_BIRTHDAY = "localking_member_birthday";
        private static final String PREF_LOCALKING_MEMBER_GENDER = "localking_member_gender";
        private static final String PREF_LOCALKING_MEMBER_EMAIL = "localking_member_email";
        private static final String PREF_LOCALKING_MEMBER_LIVING = "localking_member_living";
        private static final String PREF_LOCALKING_MEMBER_CAR_BRANDS = "localking_member_car_brands";
        private static final String PREF_LOCALKING_MEMBER_CAR_TYPE = "localking_member_car_type";
        private static final String PREF_LOCALKING_MEMBER_CAR_YEAR = "localking_member_car_year";
        private static final String PREF_LOCALKING_MEMBER_VEHICLE_LICENSE = "localking_member_vehicle_license";
        private static final String PREF_LOCALKING_MEMBER_IMAGEURL = "localking_member_imageurl";


        /**
         * Stored as its int value; getPrivacyAndTermsState returns that raw int, so callers
         * compare it with getValue() and not with the enum.
         */
        public enum PrivacyAndTermsState {
            INIT(0), AGREE(1), DISAGREE(2);

            private final int value;

            private PrivacyAndTermsState(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Stored and read back as int, like PrivacyAndTermsState: 0 for INIT, 1 for AGREE, 2 for
         * DISAGREE.
         */
        public enum AdsClauseState {
            INIT(0), AGREE(1), DISAGREE(2);

            private final int value;

            private AdsClauseState(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Clears every user key at once, including account fields, device info, consent states and
         * passcode data.
         */
        public static void clear(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().clear().apply();
            }
        }

        /**
         * Writes all twelve profile fields in one apply. userInfo is dereferenced only when the
         * file is open, so a null argument fails only when the file is available.
         */
        public static void setUserInfo(Context context, UserInfo userInfo) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(PREF_LOCALKING_MEMBER_ACCOUNT, userInfo.getAccount());
                editor.putString(PREF_LOCALKING_MEMBER_PASSWORD, userInfo.getPassword());
                editor.putString(PREF_LOCALKING_MEMBER_USER_NAME, userInfo.getUserName());
                // Birthday and gender are stored in the form returned by the ForServer getters,
                // and getUserInfo passes that stored form straight back to the constructor.
                editor.putString(PREF_LOCALKING_MEMBER_BIRTHDAY, userInfo.getBirthdayForServer());
                editor.putString(PREF_LOCALKING_MEMBER_GENDER, userInfo.getGenderForServer());
                editor.putString(PREF_LOCALKING_MEMBER_EMAIL, userInfo.getEmail());
                editor.putString(PREF_LOCALKING_MEMBER_LIVING, userInfo.getLiving());
                editor.putString(PREF_LOCALKING_MEMBER_CAR_BRANDS, userInfo.getCarBrands());
                editor.putString(PREF_LOCALKING_MEMBER_CAR_TYPE, userInfo.getCarType());
                editor.putString(PREF_LOCALKING_MEMBER_CAR_YEAR, userInfo.getCarYear());
                editor.putString(PREF_LOCALKING_MEMBER_VEHICLE_LICENSE, userInfo.getVehicleLicense());
                editor.putString(PREF_LOCALKING_MEMBER_IMAGEURL, userInfo.getUserImageUrl());
                editor.apply();
            }
        }

        public static void setUserDeviceInfo(Context context, DeviceInfo deviceInfo) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                // The user id is stored as an int and the register and expiry times as longs;
                // getUserDeviceInfo reads them back with matching types.
                editor.putInt(PREF_CAR_USER_ID, deviceInfo.getUserId());
                editor.putLong(PREF_CAR_REGISTER_TIME_MILLIS, deviceInfo.getRegisterTimeMillis());
                editor.putLong(PREF_CAR_EXPIRY_TIME_MILLIS, deviceInfo.getExpiryTimeMillis());
                editor.putBoolean(PREF_CAR_IS_EXPIRED, deviceInfo.isExpired());
                editor.apply();
            }
        }

        /**
         * An unavailable file gives an empty UserInfo, and each missing key reads as "". The
         * argument order must match the UserInfo constructor, or fields land in the wrong slots.
         */
        public static UserInfo getUserInfo(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return new UserInfo();
            } else {
                String account = pref.getString(PREF_LOCALKING_MEMBER_ACCOUNT, "");
                String password = pref.getString(PREF_LOCALKING_MEMBER_PASSWORD, "");
                String userName = pref.getString(PREF_LOCALKING_MEMBER_USER_NAME, "");
                String birthday = pref.getString(PREF_LOCALKING_MEMBER_BIRTHDAY, "");
                String gender = pref.getString(PREF_LOCALKING_MEMBER_GENDER, "");
                String email = pref.getString(PREF_LOCALKING_MEMBER_EMAIL, "");
                String living = pref.getString(PREF_LOCALKING_MEMBER_LIVING, "");
                String carBrands = pref.getString(PREF_LOCALKING_MEMBER_CAR_BRANDS, "");
                String carType = pref.getString(PREF_LOCALKING_MEMBER_CAR_TYPE, "");
                String carYear = pref.getString(PREF_LOCALKING_MEMBER_CAR_YEAR, "");
                String vehicleLicense = pref.getString(PREF_LOCALKING_MEMBER_VEHICLE_LICENSE, "");
                String imageUrl = pref.getString(PREF_LOCALKING_MEMBER_IMAGEURL, "");
                return new UserInfo(account, password, userName, birthday, gender, email, living, carBrands, carType, carYear, vehicleLicense, imageUrl);
            }
        }

        /**
         * Missing keys read as 0 for the id and times and false for the expired flag, the same
         * values whether or not anything was stored.
         */
        public static DeviceInfo getUserDeviceInfo(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return new DeviceInfo();
            } else {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setUserId(pref.getInt(PREF_CAR_USER_ID, 0));
                deviceInfo.setRegisterTimeMillis(pref.getLong(PREF_CAR_REGISTER_TIME_MILLIS, 0));
                deviceInfo.setExpiryTimeMillis(pref.getLong(PREF_CAR_EXPIRY_TIME_MILLIS, 0));
                deviceInfo.setIsExpired(pref.getBoolean(PREF_CAR_IS_EXPIRED, false));
                return deviceInfo;
            }
        }

        public static void setIsDeviceFirstInitialized(Context context, boolean isFirstInitialized) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putBoolean(PREF_IS_DEVICE_FIRST_INITIALIZED, isFirstInitialized).apply();
            }
        }

        /**
         * The two defaults differ: an unavailable file returns false, but an open file with no
         * stored value returns true. A fresh host install therefore reports true until
         * setIsDeviceFirstInitialized(false) is called.
         */
        public static boolean isDeviceFirstInitialized(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return false;
            } else {
                return pref.getBoolean(PREF_IS_DEVICE_FIRST_INITIALIZED, true);
            }
        }

        /**
         * Free-form string, stored as given with no parsing.
         */
        public static void setCarInformation(Context context, String carInformation) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(PREF_CAR_INFORMATION, carInformation);
                editor.apply();
            }
        }

        public static String getCarInformation(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return "";
            } else {
                return pref.getString(PREF_CAR_INFORMATION, "");
            }
        }

        public static void setPrivacyAndTermsState(Context context, PrivacyAndTermsState privacyAndTermsState) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putInt(PREF_PRIVACY_AND_TERMS, privacyAndTermsState.getValue()).apply();
            }
        }

        /**
         * Returns INIT's value, 0, when the file is unavailable or nothing has been stored.
         */
        public static int getPrivacyAndTermsState(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return PrivacyAndTermsState.INIT.getValue();
            } else {
                return pref.getInt(PREF_PRIVACY_AND_TERMS, PrivacyAndTermsState.INIT.getValue());
            }
        }

        public static void setAdsClauseState(Context context, AdsClauseState adsClauseState) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putInt(PREF_ADS_CLAUSE, adsClauseState.getValue()).apply();
            }
        }

        /**
         * Same fallback as getPrivacyAndTermsState: 0 (INIT) when unavailable or unset.
         */
        public static int getAdsClauseState(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return AdsClauseState.INIT.getValue();
            } else {
                return pref.getInt(PREF_ADS_CLAUSE, AdsClauseState.INIT.getValue());
            }
        }

        /**
         * Serialized to JSON with Gson and stored under one key.
         */
        public static void setPrivacyAndTermsCheck(Context context, PrivacyAndTermsCheck privacyAndTermsCheck) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putString(PREF_PRIVACY_AND_TERMS_CHECK, new Gson().toJson(privacyAndTermsCheck).toString()).apply();
            }
        }

        /**
         * Returns null when the file is unavailable, and also when nothing was stored, since Gson
         * maps the "" default to null.
         */
        public static PrivacyAndTermsCheck getPrivacyAndTermsCheck(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return null;
            } else {
                String privacyAndTermsCheckString = pref.getString(PREF_PRIVACY_AND_TERMS_CHECK, "");
                return new Gson().fromJson(privacyAndTermsCheckString, PrivacyAndTermsCheck.class);
            }
        }

        public static void setNeedToUploadPrivacyAndTermsState(Context context, boolean needToUpload) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putBoolean(PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE, needToUpload).apply();
            }
        }

        /**
         * Both upload flags default to false, so nothing counts as pending until a setter marks
         * it.
         */
        public static boolean isNeedToUploadPrivacyAndTermsState(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return false;
            } else {
                return pref.getBoolean(PREF_NEED_TO_UPLOAD_PRIVACY_AND_TERMS_STATE, false);
            }
        }

        public static void setNeedToUploadAdsClauseState(Context context, boolean needToUpload) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putBoolean(PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE, needToUpload).apply();
            }
        }

        public static boolean isNeedToUploadAdsClauseState(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return false;
            } else {
                return pref.getBoolean(PREF_NEED_TO_UPLOAD_ADS_CLAUSE_STATE, false);
            }
        }

        public static void setIsOneMonthTrialAlreadyShowed(Context context, boolean isOneMonthTrialAlreadyShow) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putBoolean(PREF_ONE_MONTH_TRIAL, isOneMonthTrialAlreadyShow).apply();
            }
        }

        /**
         * False until setIsOneMonthTrialAlreadyShowed(true) is stored.
         */
        public static boolean isOneMonthTrialAlreadyShowed(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return false;
            } else {
                return pref.getBoolean(PREF_ONE_MONTH_TRIAL, false);
            }
        }

        public static void setAccountExpired(Context context, boolean isAccountExpired) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putBoolean(PREF_ACCOUNT_EXPIRED, isAccountExpired).apply();
            }
        }

        /**
         * False when the file is unavailable or the key is unset. This value is separate from the
         * expired flag written by setUserDeviceInfo.
         */
        public static boolean isAccountExpired(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return false;
            } else {
                return pref.getBoolean(PREF_ACCOUNT_EXPIRED, false);
            }
        }

        /**
         * Stored verbatim; the JSON is neither checked nor parsed here.
         */
        public static void setPassCodeJsonString(Context context, String passCode) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putString(PREF_GET_PASSCODE, passCode).apply();
            }
        }

        public static String getPassCodeJsonString(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return "";
            } else {
                return pref.getString(PREF_GET_PASSCODE, "");
            }
        }

        public static void setPassCodeLastUpdatedTime(Context context, long millis) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref != null) {
                pref.edit().putLong(PREF_PASSCODE_LAST_UPDATED_TIME, millis).apply();
            }
        }

        /**
         * Returns 0 when the file is unavailable or no time was stored; the value is in whatever
         * units the caller passed to setPassCodeLastUpdatedTime.
         */
        public static long getPassCodeLastUpdatedTime(Context context) {
            SharedPreferences pref = getSharedPreferences(context);
            if (pref == null) {
                return 0;
            } else {
                return getSharedPreferences(context).getLong(PREF_PASSCODE_LAST_UPDATED_TIME, 0);
            }
        }

        /**
         * Same lookup as in the other groups, applied to userinfo_settings: null on
         * NameNotFoundException or NullPointerException.
         */
        private static SharedPreferences getSharedPreferencesOnShareId(Context context) {
            try {
                return context.createPackageContext(ACCOUNT_SYSTEM_PACKAGENAME, Context.CONTEXT_RESTRICTED)
                        .getSharedPreferences(PREFS_NAME_USER_INFO, Context.MODE_MULTI_PROCESS);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
            return null;
        }

        /**
         * The host reads its own userinfo_settings file, and other processes read it from the
         * package in ACCOUNT_SYSTEM_PACKAGENAME.
         */
        private static SharedPreferences getSharedPreferences(Context context) {
            if (mIsHost) {
                return context.getSharedPreferences(PREFS_NAME_USER_INFO, Context.MODE_MULTI_PROCESS);
            } else {
                return getSharedPreferencesOnShareId(context);
            }
        }
    }
}
