/*
 * Serializes one answer, agree or disagree, on an ad terms version into a JSON request body. The
 * constructor only stores the five values. getJSONResult wraps them as the single object of the
 * "input_datas" array, beside the inherited pass code under "input_code".
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdTermsAgreePost extends WebPostImpl {
    /**
     * These are string flags for the agree argument and are passed through unchanged; AGREE yields
     * "Agree":"1" as a JSON string.
     */
    public static String AGREE = "1";
    public static String DISAGREE = "0";

    int mLogtype;
    String mDeviceId;
    String mAppId;
    String mAdTermsVersion;
    String mAgree;

    public AdTermsAgreePost(int logtype, String deviceId, String appId, String adTermsVersion, String agree) {
        mLogtype = logtype;
        mDeviceId = deviceId;
        mAppId = appId;
        mAdTermsVersion = adTermsVersion;
        mAgree = agree;
    }

    @Override
    public String getJSONResult() {
        // Stays null when a JSONException is thrown, so on failure callers get null rather than an
        // empty string.
        String result = null;
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            // The log type is an int, so it is written as an unquoted JSON number, unlike the
            // string fields.
            stringer.key("Logtype").value(mLogtype);
            stringer.key("DeviceId").value(mDeviceId);
            stringer.key("AppId").value(mAppId);
            stringer.key("AdTermsVersion").value(mAdTermsVersion);
            stringer.key("Agree").value(mAgree);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
