/*
 * Holds one image entry parsed from a JSON object: its sequence number from "Seq" and its URL from
 * "URL", defaulting to 0 and an empty string when a key is missing.
 */
package com.tortafen.lib.telematics.model.market;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagesImageItem implements Serializable {

	private int mSeqNumber;
	private String mUrl;

	public PackagesImageItem(JSONObject jsonObject) throws JSONException {
		parsingJson(jsonObject);
	}

	private void parsingJson(JSONObject jsonObject) throws JSONException {
		mSeqNumber = jsonObject.optInt("Seq", 0);
		mUrl = jsonObject.optString("URL", "");
	}

	public String getImageUrl() {
		return mUrl;
	}

	public int getSeqNumber() {
		return mSeqNumber;
	}
}
