package com.tortafen.lib.telematics.model.rescue;

import org.json.JSONObject;

/**
 * One road-assistance contact: a name, its phone number, a logo and an optional web page.
 */
public class RescueInfo {
	String mTitle;
	String mUrl;
	String mLogoUrl;
	String mTelephoneNumber;

	/**
	 * Keys are capitalised as the server sends them (URL, LogoURL, TelephoneNumber); a missing key
	 * gives "".
	 */
	public RescueInfo(JSONObject obj) {
		mTitle = obj.optString("Title", "");
		mUrl = obj.optString("URL", "");
		mLogoUrl = obj.optString("LogoURL", "");
		mTelephoneNumber = obj.optString("TelephoneNumber", "");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public String getTelephoneNumber() {
		return mTelephoneNumber;
	}
}
