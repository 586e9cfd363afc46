/*
 * Serializes a log type and device id into {"input_code": pass code,
 * "input_datas":[{"Logtype":n,"DeviceId":…}]}, built fresh on each getJSONResult call.
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class PrivacyAndTermsCheckPost extends WebPostImpl {

    int mLogtype;
    String mDeviceId;

    public PrivacyAndTermsCheckPost(int logtype, String deviceId) {
        mLogtype = logtype;
        mDeviceId = deviceId;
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
            // The log type is an int field, so its value is an unquoted JSON number.
            stringer.key("Logtype").value(mLogtype);
            stringer.key("DeviceId").value(mDeviceId);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when a JSONException was caught, so callers must check for it.
        return result;
    }
}
