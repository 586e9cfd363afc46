/*
 * Builds the GetPass request bodies, each shaped as {"input_code":"","input_datas":[{...}]} with
 * one object inside the array. That object holds the device id and source id, plus an optional
 * opid, an account and password, or an opid with an app id. JSONStringer writes the text in call
 * order, so every object and array opened must be closed.
 */
package com.tortafen.localking.store.web;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonPasrser {

	/**
	 * Values for the sourceid field; WebAgent.PassCode sends DEMO for device requests and PHONE
	 * for account requests.
	 */
	public static final int SOURCE_ID_FACEBOOK = 1;
	public static final int SOURCE_ID_PHONE = 2;
	public static final int SOURCE_ID_DEMO = 3;

	public static String getPassRequest(String openPassID, String deviceID, int sourceID) {
		String result = null;
		try {
			JSONStringer stringer = new JSONStringer();
			stringer.object()
					.key("input_code")
					.value("")
					.key("input_datas")
					.array()
					.object();
			// opid is left out entirely when null, e.g. getPassRequest(null, "abc", 3) gives
			// {"input_code":"","input_datas":[{"did":"abc","sourceid":"3"}]}.
			if (openPassID != null) {
				stringer.key("opid")
						.value(openPassID);
			}
			stringer.key("did")
					.value(deviceID)
					.key("sourceid")
					.value(String.valueOf(sourceID))
					.endObject()
					.endArray()
					.endObject();
			result = stringer.toString();
		} catch (JSONException e) {
			// On a JSONException the method returns null, so callers get no body.
			e.printStackTrace();
		}

		return result;
	}

	public static String getPassRequestByPhone(String account, String pwd, String deviceID, int sourceID) {
		String result = null;
		try {
			JSONStringer stringer = new JSONStringer();
			stringer.object()
					.key("input_code")
					.value("")
					.key("input_datas")
					.array()
					.object();
			// Unlike the other builders, here the device id is the optional field, while account
			// and password are always written.
			if (deviceID != null) {
				stringer.key("did")
						.value(deviceID);
			}
			stringer.key("account")
					.value(account)
					.key("password")
					.value(pwd)
					.key("sourceid")
					.value(String.valueOf(sourceID))
					.endObject()
					.endArray()
					.endObject();
			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getPassRequestByFb(String openPassID, String deviceID, int sourceID, String appid) {
		String result = null;
		try {
			JSONStringer stringer = new JSONStringer();
			stringer.object()
					.key("input_code")
					.value("")
					.key("input_datas")
					.array()
					.object();
			if (openPassID != null) {
				stringer.key("opid")
						.value(openPassID);
			}
			stringer.key("did")
					.value(deviceID)
					.key("sourceid")
					.value(String.valueOf(sourceID))
					.key("appid")
					.value(appid)
					.endObject()
					.endArray()
					.endObject();
			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
