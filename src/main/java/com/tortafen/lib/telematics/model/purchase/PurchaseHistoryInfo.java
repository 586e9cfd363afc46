package com.tortafen.lib.telematics.model.purchase;

import org.json.JSONObject;

/**
 * One order of the device's purchase history.
 */
public class PurchaseHistoryInfo {
	String mSerialNumber;
	String mContent;
	int mAmount;
	int mEpochCreateTime;
	String mTrustType;
	String mIconUrl;

	public PurchaseHistoryInfo(JSONObject obj) {
		// Keys are case-sensitive and capitalised as the server sends them, e.g. IconURL; a
		// missing key gives "" or 0.
		mSerialNumber = obj.optString("SerialNumber", "");
		mContent = obj.optString("Content", "");
		mAmount = obj.optInt("Amount", 0);
		mEpochCreateTime = obj.optInt("EpochCreateTime", 0);
		mTrustType = obj.optString("TrustType", "");
		mIconUrl = obj.optString("IconURL", "");
	}

	/**
	 * A KKBOX redeem code when the order bought one, otherwise "".
	 */
	public String getSerialNumber() {
		return mSerialNumber;
	}

	public String getContent() {
		return mContent;
	}

	public int getAmount() {
		return mAmount;
	}

	/**
	 * Seconds since the epoch.
	 */
	public int getEpochCreateTime() {
		return mEpochCreateTime;
	}

	public String getTrustType() {
		return mTrustType;
	}

	public String getIconUrl() {
		return mIconUrl;
	}
}
