/*
 * Registers a device's push token with a backend. registerDevice first points WebService at the
 * given domain. fcmRegistrationTask then caches the token in shared preferences and starts a
 * WebAsyncTask. In the background, that task builds the encoded JSON payload through
 * getRequestToken, getEncodeStrJson, encodeStrJson and getPushRegiststerString, wraps it in a
 * RequestToken, sets the rider-URL flag and pass code, and sends it with WebAgent.sendToken. On
 * success only the result code is logged. The class also holds its own copies of FcmApi's
 * log-payload helpers, and both classes share the same preferences file.
 */
package com.tortafen.api.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tortafen.api.ad.web.WebAgent;
import com.tortafen.api.ad.web.WebService;
import com.tortafen.api.model.GetMsgResult;
import com.tortafen.api.model.PackageName;
import com.tortafen.api.model.RequestToken;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebAsyncTask;
import com.tortafen.api.web.WebCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONStringer;

public class FcmManager{
	
	private static final String TAG = "FcmManager";
	
	/**
	 * Sent as PlatformType. It is negated to -6 for a delete request from the rider mobile
	 * package.
	 */
	private static int POLATFORM_TYPE = 6;

	/**
	 * 接伺服器收日誌的加密Key
	 */
	private final static String ENCODE_KEY = "yawgnik";


	/**
	 * 接伺服器收日誌的加密狀態檔的KEY
	 */
	private static String KEY_DEVICEID = "DeviceID", KEY_MEMBERID = "MemberID", KEY_PUSHID = "PushID", KEY_LOGTIME = "LogTime",
			KEY_LAT = "Lat", KEY_LON = "Lon", KEY_APPID = "AppID", KEY_PLATFORMTYPE = "PlatformType" , KEY_TOKEN = "token",KEY_VERSION = "Version",KEY_DEVICENAME = "DeviceName",KEY_SCREENSIZE = "ScreenSize",KEY_DEL = "Del";
	
	private static final String PREFS_NAME_COMMON_SETTINGS = "fcm_common_settings";
	private static final String PREF_FCM_APP_VERSION = "app_version";
	private static final String PREF_FCM_ON_SERVER_EXPIRATION_TIME = "on_server_expiration_time";
	
	private static final String PREF_FCM_REG_ID = "reg_id";
	
	/**
	 * 向伺服器註冊裝置的FCM token，未指定時 blDelete 為 false
	 * @param context
	 * @param domain
	 * @param passCode
	 * @param fcmToken
	 */
	
	public static void registerDevice(final Context context, String domain, String passCode, String fcmToken){
		// With no flag given, the call registers the token rather than deleting it.
		registerDevice(context, domain, passCode, fcmToken, false);
	}
	
	public static void registerDevice(final Context context, String domain, String passCode, String fcmToken, Boolean blDelete){
		
		// The base URL is replaced before the task is queued.
		WebService.replaceCustomBaseHttpUrl(domain);
		
		fcmRegistrationTask(context, fcmToken, passCode, blDelete);
	}
	
	
	/**
	 * fcmRegistrationTask
	 * 快取token後，以WebAsyncTask在背景將token傳送至伺服器
	 */
	private static void fcmRegistrationTask(final Context context,
			final String fcmToken, final String passCode, final Boolean blDelete) {

		
		// The token is cached synchronously before the upload starts, so it is stored even if the
		// server later rejects it.
		setTokenCache(context, fcmToken);
		AdDebugHelper.debugLog(TAG, "fcmToken:" + fcmToken);
		
		new WebAsyncTask<GetMsgResult>(context, new WebAgentCallback<GetMsgResult>() {
			@Override
			public GetMsgResult getWebAgentResult() {
				GetMsgResult response = null;
				try {

					// If getRequestToken returns null, the next call throws a
					// NullPointerException. The catch below handles it and the task result stays
					// null.
					RequestToken requestToken = getRequestToken(context, fcmToken,blDelete);
					if((PackageName.isLocalKingTelematicsRider(context))){
						requestToken.setUseRiderUrl(true);
					}
					// A null passCode leaves the token without a pass code and sets
					// needNotifyServer to true. A non-null passCode is set on the token and gives
					// false.
					boolean needNotifyServer = updatePassCode(requestToken, passCode);

					response = WebAgent.sendToken(context, requestToken,
							needNotifyServer);

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return response;
			}
		})
				.setWebCallback(new WebCallback<GetMsgResult>() {
					@Override
					public void onResultSucceed(GetMsgResult response) {
						// resultHandler returns early on a null response, so a task that produced
						// null logs nothing.
						resultHandler(response);
					}

				// The fail, pre-execute and final hooks are left empty, so a failed upload
				// produces no log or callback here.
				@Override
				public void onResultFail() {

					}

					@Override
					public void onPreExecute() {
						
					}

					@Override
					public void onResultFinal() {
						
					}
				})
				.notShowProgressDialog().notShowNetworkDialog().autoRetry()
				.execute();
	}

	private static RequestToken getRequestToken(Context context,
			String fcmToken,Boolean blDelete) {

		RequestToken token = null;

		try {

			// An empty token gives strJson = "". That empty payload is still wrapped in a
			// RequestToken and returned.
			String strJson = getEncodeStrJson(context, fcmToken,blDelete);

			token = new RequestToken(strJson);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return token;
	}
	
	public static String getEncodeStrJson(Context context, String fcmToken , Boolean blDelete){
		
		String strJson = "";
		
		// A null context returns "" at once, before any token or device lookup.
		if(context == null){
			return strJson;
		}
		
		try {

			// When the token fails this check, no payload is built and "" is returned.
			if (UtilityApi.checkStringNotEmpty(fcmToken)) {
				String hardwareId = "";
				// The AutoKing and launcher packages identify the device by IMSI, and all other
				// packages use the hardware id.
				if(PackageName.isAutoKingOrLauncher(context)){//AutoKing/Launcher 使用IMSI
					hardwareId = UtilityApi.getIMSI(context);
				}else{
					
					hardwareId = UtilityApi.getHardwareId(context);
				}
				
				
				int platformType = POLATFORM_TYPE;
				
				//車聯網騎士版刪除token時，平台類型改為負值
				if(blDelete && PackageName.isLocalKingTelematicsRiderMobile(context)){
					platformType *= (-1);
				}

				String hardwareId2 = hardwareId;
				AdDebugHelper.debugLog(TAG, "getEncodeStrJson hardwareId:" +hardwareId2);

				// encodeStrJson returns null if encoding throws, so strJson can be null here as
				// well as "".
				strJson = encodeStrJson(context, platformType,
						fcmToken, hardwareId,blDelete);

			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalAccessError e) {
			e.printStackTrace();
		}

		return strJson;
		
	}
	
	
	public static String encodeStrJson(Context context, int PlatformType , String Token ,String DeviceID,Boolean blDelete){
		String encodeStrJson = null;
		try {
			// The result is ENCODE_KEY followed by Base64.DEFAULT text, which includes line breaks
			// and a trailing newline. If the JSON step failed, the result is ENCODE_KEY alone.
			encodeStrJson = ENCODE_KEY + Base64.encodeToString(getPushRegiststerString(context, PlatformType,
					 Token,DeviceID,blDelete).toString().getBytes(), Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodeStrJson;
	}

	/**
	 * 取得使用者到伺服器的固定格式註冊/更新資料
	 * @param context
	 * @param PlatformType
	 * @return JSONStringer.toString()
	 */
	private static String getPushRegiststerString(Context context, int PlatformType, String Token  , String DeviceID,Boolean blDelete) {
		// Returns "" instead of null when a JSONException occurs.
		String mGetPushRegiststerString = "";
		try {
			final JSONStringer datasets = new JSONStringer();
			datasets.object();
			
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
	 * @param context
	 * @return The reg_id
	 */
	public static String getTokenCache(Context context) {
		// Returns "" when no token has been cached yet or after clearAllSetting.
		return getSharedPreferences(context).getString(PREF_FCM_REG_ID, "");
	}


	public static void setTokenCache(Context context, String fmcToken) {
		// commit() writes synchronously, so getTokenCache sees the new token as soon as this
		// returns.
		getSharedPreferences(context)
			.edit()
			.putString(PREF_FCM_REG_ID, fmcToken)
			.commit();
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(
				PREFS_NAME_COMMON_SETTINGS,
				Context.MODE_PRIVATE);
	}

	private static boolean updatePassCode(RequestToken requestToken,
			String passCode) {
		// A null passCode is the only case that asks WebAgent to notify the server.
		boolean needNotifyServer = (passCode == null);
		if (!needNotifyServer) {
			requestToken.setPassCode(passCode);
		}

		return needNotifyServer;
	}


	private static void resultHandler(GetMsgResult response) {
		if(response == null){
			return;
		}
		
		// A result code of 1 counts as success. Any other code is logged with its error message.
		if (response.getResultCode() == 1) {
			AdDebugHelper.debugLog(TAG, "fcmRegistrationTask Success");
		} else {
			AdDebugHelper.debugLog(TAG, "fcmRegistrationTask Error");

			AdDebugHelper.debugLog(TAG, "Error_getResultCode:" + response.getResultCode());

			AdDebugHelper.debugLog(TAG, "Error_getErrorMsg:" + response.getErrorMsg());

		}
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
			// The result is null if anything throws. It is "ENCODE_KEY" alone if the JSON step
			// returned "".
			encodePushIdClickAndExposureLog = ENCODE_KEY + Base64.encodeToString(getPushClickAndExposureLogString(context,  mPushId, mLat, mLon, mMemberId).toString().getBytes(), Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodePushIdClickAndExposureLog;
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

			// DeviceID is the hardware id here, even for packages whose registration payload uses
			// the IMSI.
			datasets.key(KEY_DEVICEID).value(
					UtilityApi.getHardwareId(context));

			datasets.key(KEY_MEMBERID).value(MemberId);

			datasets.key(KEY_PUSHID).value(PushId);

			datasets.key(KEY_LOGTIME).value(getLogTime());

			// A NaN or infinite coordinate throws a JSONException, so the method returns "".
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The zone is fixed to UTC+8, giving text such as "… 00:30:00" for 16:30 UTC on the
		// previous day.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		logTime = sdf.format(new Date());

		return logTime;
	}
	
	public static void clearAllSetting(Context context){
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS,Context.MODE_PRIVATE);
		// This clears the whole preferences file, including the token cached by setTokenCache.
		prefs.edit().clear().commit();
	}
	

}
