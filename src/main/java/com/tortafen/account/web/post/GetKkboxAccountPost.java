/*
 * Serializes an account lookup as {"input_code": pass code, "input_datas": [{"HardwareKey":
 * imsi}]}. Here the IMSI is the one handed to the constructor rather than one read from this
 * device. The pass code must come from setPassCode before getJSONResult.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body that asks for the KKBOX account bound to a head unit, given its IMSI.
 */
public class GetKkboxAccountPost extends WebPostImpl {

    Context mContext;
    String mImsi;

    public GetKkboxAccountPost(Context context, String imsi) {
        mContext = context;
        mImsi = imsi;
    }

    @Override
    public String getJSONResult() {
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            // The caller's string is sent unchanged; nothing here checks that it is set or well
            // formed.
            stringer.key("HardwareKey").value(mImsi);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the empty string is returned.
            e.printStackTrace();
        }
        return result;
    }
}
