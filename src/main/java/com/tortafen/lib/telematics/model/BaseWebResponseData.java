/*
 * Parses a JSON response envelope: output_code becomes the result code, output_msg the message,
 * and output_data is turned into a JSONArray that each constructor passes to the subclass's
 * parsingData. The constructors call init() first, then the matching getJSONOutputObject, then
 * parsingData, and they print parse errors rather than throw them. A response counts as a success
 * only when its result code is exactly 1.
 */
package com.tortafen.lib.telematics.model;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebResponseData {
	public static final String JSON_KEY_OUTPUT_CODE = "output_code";
	public static final String JSON_KEY_OUTPUT_MSG = "output_msg";
	public static final String JSON_KEY_OUTPUT_DATA = "output_data";

	/**
	 * Stays -2 when parsing never reaches the code, such as for a null string or a malformed
	 * document.
	 */
	protected int mErrorCode = -2;
	protected String mResultMessage = "";

	String mRawData;

	public BaseWebResponseData(Parcel in) {

	}

	public BaseWebResponseData(String jsonString) {
		// A null string leaves mRawData null, so isResponseEmpty() reports true.
		if (jsonString == null)
			return;

		mRawData = jsonString;
		init();

		try {
			JSONArray jArray = getJSONOutputObject(jsonString);
			parsingData(jArray);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nt) {
			nt.printStackTrace();
		}
	}

	public BaseWebResponseData(JSONObject jObj) {
		init();

		try {
			JSONArray jArray = getJSONOutputObject(jObj);
			parsingData(jArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void init() {

	}

	public JSONArray getJSONOutputObject(String jsonString) throws JSONException, NullPointerException {
		if (jsonString == null) {
			throw new NullPointerException("JSON data cant not be null");
		}

		JSONObject jObj = new JSONObject(jsonString);
		// optInt yields 0 for a missing code, while the JSONObject overload uses getInt, which
		// throws and so skips parsingData.
		mErrorCode = jObj.optInt(JSON_KEY_OUTPUT_CODE);
		mResultMessage = jObj.optString(JSON_KEY_OUTPUT_MSG);

		JSONArray jArray = jObj.optJSONArray(JSON_KEY_OUTPUT_DATA);

		if(jArray == null) {
			jArray = createJsonArrayIfSpecailCase(jObj);
		}

		return jArray;
	}

	/**
	 * Special case where output_data is the actual object instead of an array.
	 */
	JSONArray createJsonArrayIfSpecailCase(JSONObject jObj) {
		// Wraps the object form of output_data as the only element, so parsingData can read index
		// 0 whether the server sent an object or an array.
		JSONArray jArray = new JSONArray();
		JSONObject jsonData = jObj.optJSONObject(JSON_KEY_OUTPUT_DATA);
		jArray.put(jsonData);
		return jArray;
	}

	public JSONArray getJSONOutputObject(JSONObject jObj) throws JSONException {
		JSONArray jArray = null;

		if (jObj != null) {
			mErrorCode = jObj.getInt(JSON_KEY_OUTPUT_CODE);
			mResultMessage = jObj.optString(JSON_KEY_OUTPUT_MSG);

			jArray = jObj.optJSONArray(JSON_KEY_OUTPUT_DATA);

			if(jArray == null) {
				jArray = createJsonArrayIfSpecailCase(jObj);
			}
		}
		return jArray;
	}

	/**
	 * Runs inside the superclass constructor, before subclass field initializers, so any subclass
	 * field given an initializer would be reset after parsing.
	 */
	public abstract void parsingData(JSONArray jArray);

	/**
	 * Get the result code form response.
	 * @return int Result code is 1 if success, otherwise error.
	 */
	public int getResultCode() {
		return mErrorCode;
	}

	/**
	 * Check if we get the correct data response.
	 * @return boolean Return true if we got correct data.
	 */
	public boolean isSuccess() {
		return mErrorCode == 1;
	}

	/**
	 * Get the message from response.
	 * @return String error message.
	 */
	public String getResultMessage() {
		return mResultMessage;
	}


	public static boolean checkObjNotEmpty(JSONObject jObj, String key) {
		return jObj.has(key) && !jObj.isNull(key);
	}

	public boolean isResponseEmpty(){
		return mRawData == null;
	}

	public String getRawData() {
		return mRawData;
	}
}
