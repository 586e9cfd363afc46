/*
 * Static helpers that build JSON payloads with JSONStringer, one for push-token registration and
 * one for logging push clicks and exposures. The encode methods turn a payload's bytes into Base64
 * and put the fixed ENCODE_KEY string in front of it. getLogTime stamps log records in a fixed
 * UTC+8 zone, and clearAllSetting empties the preferences file named by
 * PREFS_NAME_COMMON_SETTINGS.
 */
package com.tortafen.api.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tortafen.api.utility.UtilityApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONStringer;

public final class FcmApi {
	
	static final String TAG = "FcmApi";
	
	/**
	 * 接伺服器收日誌的加密Key
	 */
	private final static String ENCODE_KEY = "yawgnik";
	/**
	 * FcmManager uses the same preferences file name, so clearAllSetting here also removes the
	 * token that FcmManager.setTokenCache stores.
	 */
	private static final String PREFS_NAME_COMMON_SETTINGS = "fcm_common_settings";
	private static final String PREF_FCM_APP_VERSION = "app_version";
	private static String regid;
	private static final String PREF_FCM_ON_SERVER_EXPIRATION_TIME = "on_server_expiration_time";
	public static final long REGISTRATION_EXPIRY_TIME_M = 43200;
	
	private static final String PREF_FCM_REG_ID = "reg_id";
	
	/**
	 * 接伺服器收日誌的加密狀態檔的KEY
	 */
	private static String KEY_DEVICEID = "DeviceID", KEY_MEMBERID = "MemberID", KEY_PUSHID = "PushID", KEY_LOGTIME = "LogTime",
			KEY_LAT = "Lat", KEY_LON = "Lon", KEY_APPID = "AppID", KEY_PLATFORMTYPE = "PlatformType" , KEY_TOKEN = "token",KEY_VERSION = "Version",KEY_DEVICENAME = "DeviceName",KEY_SCREENSIZE = "ScreenSize",KEY_DEL = "Del";

	/**
	 * 需加密一層的加密工作
	 * @param context
	 * @param PlatformType
	 * @param Token
	 * @param DeviceID
	 * @param blDelete
	 * @return String
	 */
	public static String encodeStrJson(Context context, int PlatformType , String Token ,String DeviceID,Boolean blDelete){
		// Stays null if anything in the building or encoding step throws.
		String encodeStrJson = null;
		try {
			// If the JSON step fails it returns "", which encodes to "", so the result is just
			// ENCODE_KEY. Base64.DEFAULT inserts line breaks every 76 characters and ends the text
			// with a newline.
			encodeStrJson = ENCODE_KEY + Base64.encodeToString(getPushRegiststerString(context, PlatformType,
					 Token,DeviceID,blDelete).toString().getBytes(), Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodeStrJson;
	}

	/**
	 * 取得使用者點閱推播時的記錄
	 * @param context
	 * @param mPushId
	 * @param mLat
	 * @param mLon
	 * @param mMemberId
	 * @return String
	 */
	public static String getEncodePushIdClickAndExposureLogStrJson(Context context, int mPushId, double mLat, double mLon, String mMemberId) {
		String encodePushIdClickAndExposureLog = null;
		try {
			// Same prefix-plus-Base64 pattern as encodeStrJson, applied to the click/exposure log
			// payload. The result is null if anything throws.
			encodePushIdClickAndExposureLog = ENCODE_KEY + Base64.encodeToString(getPushClickAndExposureLogString(context,  mPushId, mLat, mLon, mMemberId).toString().getBytes(), Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodePushIdClickAndExposureLog;
	}

	/**
	 * 取得使用者到伺服器的固定格式註冊/更新資料
	 * @param context
	 * @param PlatformType
	 * @return JSONStringer.toString()
	 */
	private static String getPushRegiststerString(Context context, int PlatformType, String Token  , String DeviceID,Boolean blDelete) {
		// Returns "" instead of null when a JSONException occurs, so callers always get a string.
		String mGetPushRegiststerString = "";
		try {
			final JSONStringer datasets = new JSONStringer();
			datasets.object();
			
			// Fields are written in a fixed order: PlatformType, token, DeviceID, AppID and Del.
			datasets.key(KEY_PLATFORMTYPE).value(PlatformType);
			
			datasets.key(KEY_TOKEN).value(Token);
			
			datasets.key(KEY_DEVICEID).value(DeviceID);
			
				datasets.key(KEY_APPID).value(UtilityApi.AppInfo.getAppPackageName(context));
			
				datasets.key(KEY_DEL).value(blDelete);
			
			datasets.endObject();
			mGetPushRegiststerString = datasets.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mGetPushRegiststerString;
	}

	/**
	 * 取得使用者到伺服器的固定格式記錄資料
	 * @param context
	 * @param PushId
	 * @param Lat
	 * @param Lon
	 * @return JSONStringer.toString()
	 */
	public static String getPushClickAndExposureLogString(Context context, int PushId, double Lat, double Lon, String MemberId) {
		String logDataSets = "";
		try {
			JSONStringer datasets = new JSONStringer();
			datasets.object();

			// Here DeviceID comes from the hardware id and is not passed in, unlike the
			// registration payload, which takes it as a parameter.
			datasets.key(KEY_DEVICEID).value(
					UtilityApi.getHardwareId(context));

			datasets.key(KEY_MEMBERID).value(MemberId);

			datasets.key(KEY_PUSHID).value(PushId);

			datasets.key(KEY_LOGTIME).value(getLogTime());

			// JSONStringer rejects NaN or infinite doubles with a JSONException. That case is
			// caught below, and the method then returns "".
			datasets.key(KEY_LAT).value(Lat);

			datasets.key(KEY_LON).value(Lon);

			datasets.key(KEY_APPID).value(
					UtilityApi.AppInfo.getAppPackageName(context));

			datasets.key(KEY_VERSION).value(android.os.Build.VERSION.RELEASE);

			datasets.key(KEY_DEVICENAME).value(android.os.Build.MODEL);

			datasets.key(KEY_SCREENSIZE).value(UtilityApi.Screen.getScreenSizeStr(context));

			datasets.endObject();

			logDataSets = datasets.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return logDataSets;
	}

	/**
	 * 取得目前系統時間
	 * @return String
	 */
	public static String getLogTime() {

		String logTime = "";
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The zone is fixed to UTC+8 whatever the device zone is, so 16:30:00 UTC is written as
		// 00:30:00 on the next day.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		logTime = sdf.format(new Date());

		return logTime;
	}
	
	public static void clearAllSetting(Context context){
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS,Context.MODE_PRIVATE);
		// commit() writes synchronously and removes every key in the file.
		prefs.edit().clear().commit();
	}
	
}
