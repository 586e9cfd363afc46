/*
 * Sends a JSON post for a named action and returns the raw response text. Every overload ends in
 * the five-argument version, which first may attach a pass code, then wraps action and base URL in
 * a WebItem and calls WebService. The shorter overloads fill in the base URL or the default
 * timeout and turn a connect timeout into null. The last pass code obtained stays in the static
 * mPassCode for later calls.
 */
package com.tortafen.lib.telematics.web;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.model.BaseWebPostData;
import com.tortafen.lib.telematics.model.PassCodeResult;
import com.tortafen.lib.telematics.utility.CommonUtility;
import com.tortafen.lib.telematics.utility.SettingsManager;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseWebAgent {
	static final String TAG = "WebAgent";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    static long PASSCODE_TIME = 1 * 24 * 60 * 60 * 1000;
	
	static String getRequestResultByAction(Context c, BaseWebPostData postData, String action) {
		return getRequestResultByAction(c, postData, action, WebService.TIMEOUT_MILLISEC);
	}
	
	static String getRequestResultByAction(Context c, BaseWebPostData postData, String action, String baseUrl) {
		try {
			return getRequestResultByAction(c, postData, action, baseUrl, WebService.TIMEOUT_MILLISEC);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
		return null;
	}
		
	static String getRequestResultByAction(Context c, BaseWebPostData postData, String action, int timeout) {
		String url = WebService.getBaseUrl(c);
		
		String strResult = null;
		
		try {
			strResult = getRequestResultByAction(c, postData, action, url, timeout);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
		
		return strResult;
	}

	static String getRequestResultByAction(Context c, BaseWebPostData postData, String action, String baseUrl, int timeout) throws ConnectTimeoutException {
		// Must run before getJsonResult, so the pass code is inside the serialized body.
		setPassCodeIfNotExist(c, postData);
		
		WebItem item = new WebItem(action, baseUrl);
		item.setPostData(postData.getJsonResult());
		
		String strXML = WebService.getResponseByType(item, timeout);
		
		return strXML;
	}
	
	private static boolean checkNeedPassCode(Context c) {
		return c.getPackageName().equals("com.tortafen.telematicsrider.app.mobile");
	}

	private static void setPassCodeIfNotExist(Context context, BaseWebPostData postData) {
		// Only one application package uses pass codes; for any other caller the data is sent
		// unchanged.
		if (!checkNeedPassCode(context)) return;

		long curTimeStamp = CommonUtility.currentTimeMillis();
		long lastTimeStamp = SettingsManager.PassCode.getPassCodeTimeStamp(context);
		long lastPassTime = curTimeStamp - lastTimeStamp;

		// A code already on the data is kept only while the stored timestamp is under a day old;
		// otherwise a stored non-empty code of that age is reused.
		if (postData.hasPassCode()) {
			if (lastPassTime < PASSCODE_TIME) return;
		}

		if (lastPassTime < PASSCODE_TIME) {
			if (UtilityApi.checkStringNotEmpty(SettingsManager.PassCode.getPassCode(context))) {
				mPassCode = SettingsManager.PassCode.getPassCode(context);
				postData.setPassCode(mPassCode);
				return;
			}
		}
		// Otherwise a new code is requested: with a saved account and password it is fetched and
		// persisted, and without them a device-only code is fetched and held only in mPassCode.
		String did = UtilityApi.getHardwareId(context);
		String account = SettingsManager.Login.getAccount(context);
		String password = SettingsManager.Login.getPassword(context);

		if (UtilityApi.checkStringNotEmpty(account) && UtilityApi.checkStringNotEmpty(password)) {
			PassCodeResult result = WebAgent.PassCode.getPassFromPhone(context, did, account, password);
			if (result != null && result.isSuccess()) {
				mPassCode = result.getPassCode();
				SettingsManager.PassCode.setPassCode(context, mPassCode);
			}
		} else {
			PassCodeResult result = WebAgent.PassCode.getPassTypeDevice(context, did);
			if (result != null && result.isSuccess()) {
				mPassCode = result.getPassCode();
			}
		}
		// If the request fails, the code left from an earlier call, or an empty string, is sent.
		postData.setPassCode(mPassCode == null ? "" : mPassCode);
	}

	static String mPassCode;
}
