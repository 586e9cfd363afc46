/*
 * Posts JSON requests to the web service after attaching a pass code, reusing a stored code for up
 * to 24 hours and fetching a new one otherwise. The shorter overloads fill in the default base URL
 * and a 30000 ms timeout, and all of them end in the five-argument method. On timeout, one
 * overload returns null and another returns a canned error JSON.
 */
package com.tortafen.localking.store.web;

import android.content.Context;

import com.tortafen.lib.telematics.model.BaseWebPostData;
import com.tortafen.lib.telematics.model.PassCodeResult;
import com.tortafen.lib.telematics.utility.SettingsManager;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseWebAgent {

	final static String TAG = "WebAgent";

	static String getRequestResultByAction(Context context, BaseWebPostData postData, String action) {
		return getRequestResultByAction(context, postData, action, 30000);
	}

	static String getRequestResultByAction(Context context, BaseWebPostData postData, String action, String baseUrl) {
		try {
			return getRequestResultByAction(context, postData, action, baseUrl, 30000);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
		// Reached only when the request timed out, so callers of this overload get null rather
		// than an error JSON.
		return null;
	}

	static String getRequestResultByAction(Context context, BaseWebPostData postData, String action, int timeOut) {
		String url = WebService.getBaseUrl(context);

		try {
			return getRequestResultByAction(context, postData, action, url, timeOut);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// -98 equals WebErrorCode.TIMEOUT_EXCEPRION, so a timeout is reported in the same
			// shape as a server reply.
			return "{\"output_code\":-98,\"output_msg\":\"連線逾時\",\"output_data\":[]}";
		}

	}

	/**
	 * 一般 Agent 用, 取得 Web Service Json 值
	 * 
	 * @param context
	 * @param postData
	 * @param action
	 * @param url
	 * @param timeOut
	 * @return json string
	 * @throws ConnectTimeoutException
	 */
	static String getRequestResultByAction(Context context, BaseWebPostData postData, String action, String url, int timeOut) throws ConnectTimeoutException {
		// Runs first so the pass code is set on postData before its JSON is taken below.
		setPassCodeIfNotExist(context, postData);

		WebItem item = new WebItem(action, url);
		item.setPostData(postData.getJsonResult());
		String result = WebService.getResponseByType(item, timeOut);
		return result;

	}

	/**
	 * PassCode 有效期間
	 */
	static long PASSCODE_TIME = 24 * 3600 * 1000;
	/**
	 * Last pass code obtained or loaded, shared by every request; a failed fetch leaves it
	 * unchanged.
	 */
	static String mPassCode;

	/**
	 * 如果 PassCode 不存在或已過期, 就用這個 Function 取出 PassCode<br>
	 * PassCode 有效期間為 {@link BaseWebAgent#PASSCODE_TIME}
	 * 
	 * @param context
	 * @param postData
	 */
	private static void setPassCodeIfNotExist(Context context, BaseWebPostData postData) {

		// Example: a code stored 25 hours ago gives 90,000,000 ms, not below 86,400,000, so both
		// shortcuts below are skipped and a new code is requested.
		long passCodeTimePassed = Utility.currentTimeMillis() - SettingsManager.PassCode.getPassCodeTimeStamp(context);

		if (postData.hasPassCode() && passCodeTimePassed < PASSCODE_TIME) {
			return;
		}

		if (passCodeTimePassed < PASSCODE_TIME && Utility.checkStringNotEmpty(SettingsManager.PassCode.getPassCode(context))) {
			mPassCode = SettingsManager.PassCode.getPassCode(context);
			postData.setPassCode(mPassCode);
			return;
		}

		// web
		PassCodeResult result = null;
		String deviceId = Utility.getHardwareId(context);

		if (Utility.checkGetPassPhone(context)) {
			String account = SettingsManager.Login.getAccount(context);
			// The password goes through TokenEncode.getPhoneID before sending, as in
			// WebAgent.PassCode.getPassFromPhone.
			String pwd = TokenEncode.getPhoneID(SettingsManager.Login.getPassword(context));
			result = WebAgent.PassCode.getPassTypePhone(context, account, pwd, deviceId);
		} else {
			result = WebAgent.PassCode.getPassTypeDevice(context, deviceId);
		}

		if (result != null && result.isSuccess()) {
			mPassCode = result.getPassCode();
			SettingsManager.PassCode.setPassCode(context, mPassCode);
		}

		// If no code was ever obtained, an empty string is sent instead of null.
		postData.setPassCode(mPassCode == null ? "" : mPassCode);

	}

}
