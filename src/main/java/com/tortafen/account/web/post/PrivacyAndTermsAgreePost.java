/*
 * Builds the JSON body recording an agree or disagree answer on a privacy version. The log type,
 * device id, app id, version and flag go into one object in "input_datas", beside the pass code
 * under "input_code".
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class PrivacyAndTermsAgreePost extends WebPostImpl {

    /**
     * Values for the agree argument; AGREE gives "Agree":"1" as a JSON string.
     */
    public static final String AGREE = "1";
    public static final String DISAGREE = "0";

    int mLogtype;
    String mDeviceId;
    String mAppId;
    String mPrivacyVersion;
    String mAgree;

    /**
     * There is no pass code argument, so "input_code" uses the base class's value.
     */
    public PrivacyAndTermsAgreePost(int logtype, String deviceId, String appId, String privacyVersion, String agree) {
        mLogtype = logtype;
        mDeviceId = deviceId;
        mAppId = appId;
        mPrivacyVersion = privacyVersion;
        mAgree = agree;
    }

    @Override
    public String getJSONResult() {
        String result = null;
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            // Written as a JSON number; for example, logtype 3 gives "Logtype":3.
            stringer.key("Logtype").value(mLogtype);
            stringer.key("DeviceId").value(mDeviceId);
            stringer.key("AppId").value(mAppId);
            stringer.key("PrivacyVersion").value(mPrivacyVersion);
            stringer.key("Agree").value(mAgree);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null, not "", if a JSONException was caught.
        return result;
    }
}
