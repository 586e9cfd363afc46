/*
 * Stores app settings as key-value entries in one private SharedPreferences file named by
 * PREFS_NAME_COMMON_SETTINGS, using static getter and setter pairs, some grouped in nested static
 * classes. Each setter opens an editor on that file and writes its key. Every setter uses commit,
 * except the ones keyed by getImsi, which use apply. Each getter reads the same key with a fixed
 * default, so a key that was never written reads back as that default. Some values are stored as
 * Gson JSON or under composite keys made by joining a base key and a caller string. All groups
 * share one file, so each key string must be unique across the class, or two settings overwrite
 * each other.
 */
package com.tortafen.autoking.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.versionupdate.ClientUpdate;
import com.tortafen.utility.MyLocationManager;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//提供共享偏好設定的保存及存取
//可各別加到功能中或寫入個人化設定中
public class SettingsManager {

    //共用設定的SharedPreferences檔名
    public static final String PREFS_NAME_COMMON_SETTINGS = "NaviKloud_Settings";

    //可把常用共享偏好加在這邊,或各別建立Class
    private static final String
            PREF_GSENSOR_VALUE_ENABLE = "gsensor_value_enable",
            PREF_GSENSOR_ALREADY_DEFAULT_CLOSED = "gsensor_already_default_closed",
            PREF_RESTORE_TRAFFICE_DB = "PREF_RESTORE_TRAFFICE_DB";

    /**
     * Android keeps one SharedPreferences instance per file name in each process, so calling this
     * on every access is cheap and every caller sees the same in-memory data. MODE_PRIVATE limits
     * the file to this app.
     */
    public static SharedPreferences getSharedPreferences(Context ctx, String prefName) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * The parameter named clazz is the object being stored, not a Class.
     * excludeFieldsWithModifiers replaces Gson's default exclusion of transient and static fields,
     * so FINAL must be listed to skip final fields as well. serializeNulls writes null fields
     * explicitly. For example, an object with a null name and a final id is stored as
     * {"name":null}.
     */
    public static <T> void setCachedJsonResult(Context context, String key, T clazz) {
        SharedPreferences.Editor editor = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).edit();

        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls().create();
        String value = gson.toJson(clazz);

        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is ignored here, as it is in the other setters.
        editor.putString(key, value).commit();
    }

    /**
     * Uses a plain Gson, not the configured one from the setter. For a missing key the read gives
     * "", and Gson.fromJson returns null for empty input, so callers must handle null. A stored
     * JSON that does not fit clazz makes Gson throw JsonSyntaxException.
     */
    public static <T> T getCachedJsonResult(Context context, String key, Class<T> clazz) {
        String resultJson = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getString(key, "");

        Gson gson = new Gson();
        return gson.fromJson(resultJson, clazz);
    }

    /**
     * 是否已經進入過「即時網路動態」
     */
    //Key值
    private static final String PREF_NETWORK_TRAFFIC_INTRODUCTION = "NetworkTrafficIntroduction";
    //Set
    public static void setIsNetworkTrafficIntroduction(Context ctx, String VersionName){
        // The value stored is the caller's version name string, not a boolean flag. The getter
        // returns "" when it was never set.
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_NETWORK_TRAFFIC_INTRODUCTION, VersionName);
        editor.commit();
    }
    //Get
    public static String getIsNetworkTrafficIntroduction(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_NETWORK_TRAFFIC_INTRODUCTION, "");
    }

    private static final String PREF_ACC_ON_NORMAL = "acc_on_normal";
    public static void setAccStatus(Context context, boolean isAccOn){
        SharedPreferences.Editor editor = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putBoolean(PREF_ACC_ON_NORMAL, isAccOn);
        editor.commit();
    }
    public static boolean getAccStatus(Context context) {
        // An unset key reads as false.
        return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_ACC_ON_NORMAL, false);
    }

    private static final String PREF_DEVICE_ID = "device_id";
    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_DEVICE_ID, deviceId);
        editor.commit();
    }
    public static String getDeviceId(Context context) {
        return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getString(PREF_DEVICE_ID, "");
    }

    /** 客戶端更新資訊 */
    private static final String PREF_VERSION_UPDATE_SEARCH = "VersionUpdateSearch";
    //Set
    public static void setIsVersionUpdateSearch(Context ctx, String value){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_VERSION_UPDATE_SEARCH, value);
        editor.commit();
    }
    //Get
    public static String getIsVersionUpdateSearch(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_VERSION_UPDATE_SEARCH, "");
    }

    /** Restful ServiceParking */
    //Key值
    private static final String PREF_LAST_UPDATE_PARKING = "LastUpdatedParking";
    //Set
    public static void setLastUpDateParking(Context context,long value){
        // Goes straight to Context.getSharedPreferences with the same name and mode, so it reaches
        // the same file as the helper.
        context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putLong(PREF_LAST_UPDATE_PARKING, value)
                .commit();
    }
    //Get
    public static long getLastUpDateParking(Context context){
        // 0 is returned when no parking update time has been stored.
        return context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
                .getLong(PREF_LAST_UPDATE_PARKING,0);
    }

    /** 上次地圖位置(Detail = 上次有開啟APP時,關閉前的位置狀態) */
    private static final String PREF_LAST_LATITUDE = "LastLatitude", PREF_LAST_LONGITUDE = "LastLongitude";
    //Set
    public static void setLastLocation(Context ctx, float fLatitude, float fLongitude) {
        // Both coordinates are written through one editor and one commit, so they are saved
        // together and a reader never sees a new latitude paired with an old longitude.
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putFloat(PREF_LAST_LATITUDE, fLatitude);
        editor.putFloat(PREF_LAST_LONGITUDE, fLongitude);
        editor.commit();
    }
    //Get
    public static float getLastLatitude(Context ctx){
        // The fixed fallback coordinates apply until setLastLocation has been called once. A float
        // keeps about seven significant digits, so stored positions are rounded to that precision.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getFloat(PREF_LAST_LATITUDE,25.04601f);
    }
    public static float getLastLongitude(Context ctx){
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getFloat(PREF_LAST_LONGITUDE,121.517685f);
    }

    /** 信用卡救援資訊 */
    private static final String PREF_CREDIT_CARD_RESCUE_MSG = "credit_card_rescue_msg";
    //Get
    public static boolean isCheckCreditCardRescueMsg(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_CREDIT_CARD_RESCUE_MSG, false);
    }
    //Set
    public static void setCheckCreditCardRescueMsg(Context ctx, boolean isChecked) {
        // The edit, put and commit are chained in one expression, which has the same effect as the
        // editor pattern used elsewhere.
        getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit().putBoolean(PREF_CREDIT_CARD_RESCUE_MSG, isChecked).commit();
    }

    /** 常用的天氣城市 */
    //Key值
    private static final String PREF_FAVORITE_WEATHER_CITIES = "FavoriteWeatherCities";
    //Set
    public static void setFavoriteWeatherCities(Context ctx, String szCities){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_FAVORITE_WEATHER_CITIES, szCities);
        editor.commit();
    }
    //Get
    public static String getFavoriteWeatherCities(Context ctx) {
        // Returns whatever single string the caller stored. Any separator inside it is set by the
        // callers.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_FAVORITE_WEATHER_CITIES, "");
    }
    /**
     * 以下兩個Method作為存取共享偏好時，複合KEY值的使用（如在程式中另外判斷該KEY值所帶的後綴值、狀態等）
     */
    public static String getCombinedPrefKey(String prefKey){
        // Shorthand for the two-argument form with no suffix.
        return getCombinedPrefKey(prefKey, null);
    }
    public static String getCombinedPrefKey(String prefKey, String combinedStr){
        // When combinedStr passes UtilityApi.checkStringNotEmpty it is appended directly. For
        // example, "LastWeatherResult" with "_2" becomes "LastWeatherResult_2"; otherwise prefKey
        // comes back unchanged. prefKey must not be null when a suffix is appended, since concat
        // is called on it.
        return ((UtilityApi.checkStringNotEmpty(combinedStr))? prefKey.concat(combinedStr):prefKey);
    }

    //上次天氣更新時間
    private static final String PREF_LAST_WEATHER_TIME = "LastWeatherTime";
    //Set
    public static void setLastWeatherTime(Context ctx, String szTime){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_LAST_WEATHER_TIME, szTime);
        editor.commit();
    }
    //Get
    public static String getLastWeatherTime(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_LAST_WEATHER_TIME, "");
    }

    /** ACC off 等待時間 */
    private static final String PREF_ACC_OFF_WAITING_TIME = "acc_off_waiting_time";
    //Get
    public static boolean getAccOffWaitingTime(Context ctx) {
        // Despite the name, this stores a boolean, not a duration. The default is false.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_ACC_OFF_WAITING_TIME, false);
    }
    //Set
    public static void setAccOffWaitingTime(Context ctx, boolean enable){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putBoolean(PREF_ACC_OFF_WAITING_TIME, enable);
        editor.commit();
    }

    /** AutokingVR 模式,預設為0 */
    //Key值
    private static final String PREF_AUTOKING_VR_MODE = "autokingvr_mode";
    //Get
    public static int getAutokingVRMode(Context ctx) {
        // 0 is the default mode when none has been stored.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getInt(PREF_AUTOKING_VR_MODE, 0);
    }
    public static void setAutokingVRMode(Context ctx, int mode) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putInt(PREF_AUTOKING_VR_MODE, mode);
        editor.commit();
    }

    /** 讓G-senor感應度變成可更動 */
    public static void setChangeGsensorValueEnable(Context ctx, boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putBoolean(PREF_GSENSOR_VALUE_ENABLE, enable);
        editor.commit();
    }
    //Get
    public static boolean getChangeGsensorValueEnable(Context ctx) {
        // The default is false, so changing the sensitivity is off until it is set.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_GSENSOR_VALUE_ENABLE, false);
    }

    /** G-sensor 是否已被預設關閉過 */
    public static void setGsensorFirstIn(Context ctx, boolean isFirstIn) {
        // The isFirstIn argument is stored under the "already default closed" key, the same key
        // that isGsensorAlreadyDefaultClosed reads.
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putBoolean(PREF_GSENSOR_ALREADY_DEFAULT_CLOSED, isFirstIn);
        editor.commit();
    }
    public static boolean isGsensorAlreadyDefaultClosed(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_GSENSOR_ALREADY_DEFAULT_CLOSED, false);
    }

    /** 重新載入即時路況資料庫 */
    public static void setRestoreTrafficDb(Context ctx, boolean isRestoreTrafficDb) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putBoolean(PREF_RESTORE_TRAFFICE_DB, isRestoreTrafficDb);
        editor.commit();
    }

    public static boolean isRestoreTrafficDb(Context ctx) {
        // The default is false, so no reload is flagged until setRestoreTrafficDb(true) is called.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getBoolean(PREF_RESTORE_TRAFFICE_DB, false);
    }

    // 記錄的收音機頻段與頻率
    private static final String PREF_LAST_RADIO_VALUE = "PREF_LAST_RADIO_VALUE";

    /** 記錄上次的收音機頻段與頻率,任一為空時清空 */
    public static void setLastRadioValue(Context context, String radioBand, String radioFrequencyValue) {
        SharedPreferences.Editor editor = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).edit();
        // TextUtils.isEmpty is true for null or "", so a missing band or frequency stores "". That
        // is also the getter's unset default, so a cleared value and a never-set value cannot be
        // told apart.
        if (TextUtils.isEmpty(radioBand) || TextUtils.isEmpty(radioFrequencyValue)) {
            editor.putString(PREF_LAST_RADIO_VALUE, "").commit();
        } else {
            // Joined with a comma. For example, band "FM" and frequency "101.7" are stored as
            // "FM,101.7".
            editor.putString(PREF_LAST_RADIO_VALUE, radioBand + "," + radioFrequencyValue).commit();
        }
    }

    public static String getLastRadioValue(Context ctx) {
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_LAST_RADIO_VALUE, "");
    }

    private static final String PREF_LAST_TMC_ROAD_ID_SELECTED = "LastTMCRoadIdSelected";
    /**
     * This field is public, static and not final, so any code can reassign it. That changes what
     * getLastTmcRoadIdSelected returns for an unset key from then on.
     */
    public static int DEFAULT_ROAD_ID = 166;
    public static void setLastTmcRoadIdSelected(Context context, int linkId){
        SharedPreferences.Editor editor = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).edit();
        // The linkId argument is stored under the road-id key.
        editor.putInt(PREF_LAST_TMC_ROAD_ID_SELECTED, linkId);
        editor.commit();
    }
    public static int getLastTmcRoadIdSelected(Context context){
        // Reads DEFAULT_ROAD_ID at call time, so it reflects the field's current value.
        return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getInt(PREF_LAST_TMC_ROAD_ID_SELECTED, DEFAULT_ROAD_ID);
    }

    /** 上次查詢成功的Parking json值 */
    //Key值
    private static final String PREF_LAST_PARKING_RESULT = "LastParkingResult";
    //Set
    public static void setLastParkingResult(Context ctx, String jsonResult){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_LAST_PARKING_RESULT, jsonResult);
        editor.commit();
    }
    //Get
    public static String getLastParkingResult(Context ctx) {
        // Returns "" when no parking result has been stored.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_LAST_PARKING_RESULT, "");
    }

    // Iot key
    private static final String PREF_IOT_PRIMARY_KEY = "IotPrimaryKey";

    /** IOT key */
    public static void setPrefIotPrimaryKey(Context ctx, String iotKey){
        SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
        editor.putString(PREF_IOT_PRIMARY_KEY, iotKey);
        editor.commit();
    }
    //Get
    public static String getPrefIotPrimaryKey(Context ctx) {
        // Returns "" when no key has been stored.
        return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_IOT_PRIMARY_KEY, "");
    }

    /** 上次查詢天氣結果 */
    //Key值
    public static final String PREF_LAST_WEATHER_RESULT = "LastWeatherResult";

    /** TMC 相關Key值 */
    private static final String PREF_LAST_TMC_TIME = "LastTMCTime";
    /**
     * These keys are public and have no accessors in this class, so other code can read and write
     * them directly against this file.
     */
    public static final String PREF_LAST_TMC_ROAD_DATA_LIST_RESULT = "LastTMCListResult", PREF_TMC_NODE_DATA_LIST_RESULT = "LastTMCRoadDataListResult";

    /** 平台資訊快取 */
    public static class PlatformCache {
        /** 到期時間 */
        private static final String PREF_PLATFORM_EXPIRED_TIME = "platform_expired_time";
        //Set
        public static void setPlatforExpiredTime(Context ctx, long value){
            // Shares PREFS_NAME_COMMON_SETTINGS with the outer class even though it is a separate
            // nested class, so its key lives in the same file.
            ctx.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(PREF_PLATFORM_EXPIRED_TIME, value)
                    .commit();
        }
        //Get
        public static long getPlatforExpiredTime(Context ctx){
            // -1 marks an expiry time that was never set, which keeps it apart from a stored 0.
            return ctx.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE)
                    .getLong(PREF_PLATFORM_EXPIRED_TIME,-1);
        }
    }

    /** KKBOX */
    public static class Kkbox {
        /** 存取是否receive SDK Application的狀態，透過imsi存取是否已有領取狀態 */
        private static final String PREF_GET_KKBOX_RECEIVE_STATUS = "get_kkbox_receive_status";
        /**
         * The key is getImsi joined in front of the constant. For example, "abc" gives
         * "abcget_kkbox_receive_status", so each getImsi value has its own entry. A null getImsi
         * becomes the text "null" through string concatenation.
         */
        public static void setKkboxAccountReceiveStatusByImsi(Context context, String getImsi, int status) {
            SharedPreferences rsptmp = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
            if (rsptmp != null) {
                SharedPreferences.Editor editor = rsptmp.edit();
                editor.putInt(getImsi + PREF_GET_KKBOX_RECEIVE_STATUS, status);//getImsi是key
                // apply updates the in-memory map at once and writes to disk in the background. A
                // read right after this call in the same process sees the new status, but the disk
                // write may not have finished.
                editor.apply();
            }
        }

        public static int getKkboxAccountReceiveStatusByImsi(Context context, String getImsi) {
            // -1 is returned when no status has been stored for this getImsi.
            return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS)
                    .getInt(getImsi + PREF_GET_KKBOX_RECEIVE_STATUS, -1);
        }

        /** 將最後透過手機Imsi存取個別的KKBOX Id值 */
        private static final String PREF_GET_KKBOX_ACCOUNT_BY_IMSI = "get_kkbox_account_by_imsi";
        public static void setKkboxAccountByImsi(Context context, String getImsi, String kkboxAccount) {
            SharedPreferences rsptmp = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
            if (rsptmp != null) {
                SharedPreferences.Editor editor = rsptmp.edit();
                // Uses the same getImsi-prefix scheme as the status entry, with a different
                // suffix, so each getImsi value keeps its own account string.
                editor.putString(getImsi + PREF_GET_KKBOX_ACCOUNT_BY_IMSI, kkboxAccount);//getImsi是key
                editor.apply();
            }
        }

        public static String getKkboxAccountByImsi(Context context, String getImsi) {
            // Returns "" when no account has been stored for this getImsi.
            return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getString(getImsi + PREF_GET_KKBOX_ACCOUNT_BY_IMSI, "");
        }
        /** 將最後透過手機Imsi存取個別的KKBOX 密碼 */
        private static final String PREF_GET_KKBOX_PW_BY_IMSI = "get_kkbox_pw_by_imsi";
        public static void setKkboxPwByImsi(Context context, String getImsi, String kkboxPw) {
            SharedPreferences rsptmp = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
            if (rsptmp != null) {
                SharedPreferences.Editor editor = rsptmp.edit();
                // Same prefix scheme again, so this value, the account and the status for one
                // getImsi are three separate keys.
                editor.putString(getImsi + PREF_GET_KKBOX_PW_BY_IMSI, kkboxPw);//getImsi是key
                editor.apply();
            }
        }

        public static String getKkboxPwByImsi(Context context, String getImsi) {
            // Returns "" when no password has been stored for this getImsi.
            return getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS).getString(getImsi + PREF_GET_KKBOX_PW_BY_IMSI, "");
        }
    }

    /** 一般設定 */
    public static class Settings {

        /**
         * These constants are package-private, so classes in this package can use the keys
         * directly.
         */
        static final String
                PREF_BROADCAST_VOLUMN = "broadcastVolumn",
                PREF_VOLUMN_DOWN_WHEN_BROADCAST = "volumnDownWhenBroadcast",
                PREF_ALLOW_BROADCAST_WHEN_ON_THE_PHONE = "allowBroadcastWhenOnThePhone",
                PREF_DOWNLOAD_ONLY_ALLOW_WIFI = "downloadOnlyAllowWifi";
        //Get
        public static int getBroadcastVolumn(Context ctx){
            // The volume defaults to 0 when unset.
            return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .getInt(PREF_BROADCAST_VOLUMN, 0);
        }
        //Set
        public static void setBroadcastVolumn(Context ctx, int broadcastVolumn){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putInt(PREF_BROADCAST_VOLUMN, broadcastVolumn)
                    .commit();
        }
        //IsGet
        public static boolean isVolumnDownWhenBroadcast(Context ctx){
            // This boolean defaults to true, unlike most booleans in this file.
            return getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                    .getBoolean(PREF_VOLUMN_DOWN_WHEN_BROADCAST, true);
        }

        public static void setIsVolumnDownWhenBroadcast(Context ctx, boolean isEnabled){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putBoolean(PREF_VOLUMN_DOWN_WHEN_BROADCAST, isEnabled)
                    .commit();
        }
        //IsGet
        public static boolean isAllowBroadcastWhenOnThePhone(Context ctx){
            // The default is false, so this option stays off until it is set.
            return getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                    .getBoolean(PREF_ALLOW_BROADCAST_WHEN_ON_THE_PHONE, false);
        }
        //Set
        public static void setIsAllowBroadcastWhenOnThePhone(Context ctx, boolean isEnabled){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putBoolean(PREF_ALLOW_BROADCAST_WHEN_ON_THE_PHONE, isEnabled)
                    .commit();
        }
        //IsGet
        public static boolean isDownloadOnlyAllowWifi(Context ctx){
            // The default is false.
            return getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                    .getBoolean(PREF_DOWNLOAD_ONLY_ALLOW_WIFI, false);
        }
        //Set
        public static void setIsDownloadOnlyAllowWifi(Context ctx, boolean isEnabled){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putBoolean(PREF_DOWNLOAD_ONLY_ALLOW_WIFI, isEnabled)
                    .commit();
        }
        public static class CameraWarning {
            /**
             * Package-private key, read below with a default of true.
             */
            static final String PREF_REMIND_CAMERA_WARNING_BY_VOICE = "remindCameraWarningByVoice";
            //IsGet
            public static boolean isRemindByVoice(Context ctx){
                return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                        .getBoolean(PREF_REMIND_CAMERA_WARNING_BY_VOICE,true);
            }
            //Set
            public static void setRemindByVoice(Context ctx, boolean isEnabled){
                getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                        .edit()
                        .putBoolean(PREF_REMIND_CAMERA_WARNING_BY_VOICE, isEnabled)
                        .commit();
            }
        }
        public static class RoadSpeedLimit {
            /**
             * This class has only setters. Its keys are package-visible, so reads can be done
             * directly with them.
             */
            static final String PREF_REMIND_ROAD_LIMIT_WARNING_VOICE_TYPE = "remindRoadLimitWarningVoiceType",
                    PREF_REMIND_ROAD_LIMIT_WARNING_VALUE_IF_OVER_LIMIT_SPEED = "remindRoadLimitWarningValueOverLimitSpeed";
            //Set
            public static void setRemindWarningVoiceType(Context ctx, int voiceType){
                getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                        .edit()
                        .putInt(PREF_REMIND_ROAD_LIMIT_WARNING_VOICE_TYPE, voiceType)
                        .commit();
            }
            public static void setRemindWarningValueIfOverSpeed(Context ctx, int speedLimit){
                getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                        .edit()
                        .putInt(PREF_REMIND_ROAD_LIMIT_WARNING_VALUE_IF_OVER_LIMIT_SPEED, speedLimit)
                        .commit();
            }
        }
    }

    public static class MediaSettings {
        /**
         * Only the random mode has a getter here. The repeat and stop types are stored as
         * caller-defined ints through the package-visible keys.
         */
        static final String PREF_MEDIA_PLAYER_RANDOM_MODE = "mediaPlayerRandomMode",
                PREF_MEDIA_PLAYER_REPEAT_MODE = "mediaPlayerRepeatMode",
                PREF_STOP_MUSIC_TYPE_IF_VOICE_RECOGNITION = "stopMusicTypeIfVoiceRecognition";
        //IsGet
        public static boolean isMediaPlayerRandomMode(Context ctx){
            // The random mode defaults to false.
            return getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                    .getBoolean(PREF_MEDIA_PLAYER_RANDOM_MODE, false);
        }
        //Set
        public static void setMediaPlayerRandomMode(Context ctx, boolean isEnabled){
            getSharedPreferences(ctx,PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putBoolean(PREF_MEDIA_PLAYER_RANDOM_MODE, isEnabled)
                    .commit();
        }
        //Set
        public static void setMediaPlayerRepeatMode(Context ctx, int repeatModeType){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putInt(PREF_MEDIA_PLAYER_REPEAT_MODE, repeatModeType)
                    .commit();
        }
        public static void setStopMusicTypeIfVoiceRecognition(Context ctx, int stopMusicType){
            getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS)
                    .edit()
                    .putInt(PREF_STOP_MUSIC_TYPE_IF_VOICE_RECOGNITION, stopMusicType)
                    .commit();
        }
    }

    /** GPS */
    public static class Gps {
        private static final String PREF_SYSTEM_LOCATION_INDEX = "systemLocationIndex";
        // 取得Gps來源
        public static int getGpsSource(Context ctx) {
            // The enum ordinal is stored, not its name. Reordering or inserting GpsSource
            // constants would change which source a saved int means. An unset key reads as
            // SYSTEM's ordinal.
            return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getInt(PREF_SYSTEM_LOCATION_INDEX, MyLocationManager.GpsSource.SYSTEM.ordinal());
        }

        public static void setGpsSource(Context ctx, MyLocationManager.GpsSource gpsSource) {
            SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
            // Pass a non-null gpsSource, since ordinal() is called on it.
            editor.putInt(PREF_SYSTEM_LOCATION_INDEX, gpsSource.ordinal());
            editor.commit();
        }
        /** 上傳格式JSON使用 */
        public static final String JSON_KEY_USER_SELECTED_GPS_LOCATION_METHOD = "AndroidGpsLocationMethod";
    }

    /**
     * 以下為服務到期提示的類型,依模式名稱分別存取
     */
    public static class NetworkServiceNotify {
        /**
         * DEFAULT (0) is also what the getter returns for a mode with nothing stored. The other
         * three values are what callers are expected to store.
         */
        public static final int
                DEFAULT = 0,
                TYPE_7_DAYS = 1,
                TYPE_1_DAYS = 2,
                TYPE_EXPIRED = 3;

        private static final String PREF_NETWORK_SERVICE_NOTIFY = "network_service_notify";
        public static void setNetworkServiceNotify(Context context, String modeName, int serviceNotifyType) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // One entry per mode name. For example, modeName "A" gives the key
            // "network_service_notifyA". The getter must build the same string to find it.
            String key = PREF_NETWORK_SERVICE_NOTIFY + modeName;
            prefs.edit().putInt(key, serviceNotifyType).commit();
        }

        public static int getNetworkServiceNotify(Context context, String modeName) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            String key = PREF_NETWORK_SERVICE_NOTIFY + modeName;
            return prefs.getInt(key, DEFAULT);
        }
    }

    /** 系統版本 */
    public static class SystemVersion {
        /**
         * These two keys sit in the shared file like every other key, so their strings must not
         * clash with any outer key.
         */
        private static final String PREF_SYSTEM_VERSION_UPDATE_DOWNLOAD_REFERENCE = "DownloadReference", PREF_SYSTEM_VERSION_CLIENT_UPDATE_INFO = "system_version_update_client_update_info";

        public static void setPrefSystemVersionDownloadReference(Context ctx, String refStr) {
            SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
            editor.putString(PREF_SYSTEM_VERSION_UPDATE_DOWNLOAD_REFERENCE, refStr);
            editor.commit();
        }

        public static String getPrefSystemVersionDownloadReference(Context ctx) {
            // Returns "" when no download reference has been stored.
            return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_SYSTEM_VERSION_UPDATE_DOWNLOAD_REFERENCE, "");
        }

        public static void setPrefSystemVersionClientUpdateInfoList(Context ctx, List<ClientUpdate> clientUpdateInfoList) {
            SharedPreferences.Editor editor = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).edit();
            Gson gson = new Gson();
            // gson.toJson already returns a String, so toString does not change it. The list is
            // stored as a JSON array.
            String jsonResultStr = gson.toJson(clientUpdateInfoList).toString();
            editor.putString(PREF_SYSTEM_VERSION_CLIENT_UPDATE_INFO, jsonResultStr);
            editor.commit();
        }

        public static List<ClientUpdate> getPrefSystemVersionClientUpdateInfos(Context ctx) {
            Gson gson = new Gson();
            String jsonResultStr = getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_SYSTEM_VERSION_CLIENT_UPDATE_INFO, "");
            List<ClientUpdate> clientUpdateInfoList;

            // An empty or missing string skips parsing and falls through to the empty list.
            if(UtilityApi.checkStringNotEmpty(jsonResultStr)) {
                // The JSON is parsed as an array and wrapped with Arrays.asList. That list has a
                // fixed size and is backed by the array, so add or remove on it throws
                // UnsupportedOperationException.
                clientUpdateInfoList = Arrays.asList(gson.fromJson(jsonResultStr, ClientUpdate[].class));
                return clientUpdateInfoList;
            }

            // Unlike the parsed case, this fallback is an empty ArrayList that can grow.
            return new ArrayList<>();
        }

        /**
         * Returns the same stored JSON unparsed, or "" when nothing was saved.
         */
        public static String getPrefSystemVersionClientUpdateInfoJson(Context ctx){
            return getSharedPreferences(ctx, PREFS_NAME_COMMON_SETTINGS).getString(PREF_SYSTEM_VERSION_CLIENT_UPDATE_INFO, "");
        }
    }
}
