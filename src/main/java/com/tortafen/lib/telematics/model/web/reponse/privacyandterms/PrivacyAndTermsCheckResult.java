/*
 * Builds one PrivacyAndTermsCheck from the first element of a privacy-check reply's data array.
 */
package com.tortafen.lib.telematics.model.web.reponse.privacyandterms;

import com.tortafen.lib.telematics.model.BaseWebResponseData;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same keys as the account layer's PrivacyAndTermsCheckParse for the same action.
 */
public class PrivacyAndTermsCheckResult extends BaseWebResponseData {

	PrivacyAndTermsCheck mPrivacyAndTermsCheck;

	public PrivacyAndTermsCheckResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		try {
			// Only index 0 is read; an empty array throws here, is caught and leaves the field
			// null.
			JSONObject obj = jArray.getJSONObject(0);
			// The reply's needAgree key fills the privacy flag; a missing flag reads as false, and
			// a missing string becomes "".
			mPrivacyAndTermsCheck = new PrivacyAndTermsCheck(obj.optBoolean("needAgree", false), obj.optString("privacyVersion"),
					obj.optString("privacyLink"), obj.optBoolean("ADneedAgree", false), obj.optString("adTermsVersion"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the reply carried no data.
	 */
	public PrivacyAndTermsCheck getPrivacyAndTermsCheck() {
		return mPrivacyAndTermsCheck;
	}
}
