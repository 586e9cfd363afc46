/*
 * Builds the car-start push body {"input_code": pass code, "input_datas": [{"HardwareKey":
 * IMSI}]}. No constructor takes a pass code, so setPassCode must run before getJSONResult.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Asks the server to push a car-started notice to the member's phone for this device, keyed by its
 * IMSI.
 */
public class CarStartPushPost extends WebPostImpl {
    private Context mContext;

    public CarStartPushPost(Context context) {
        mContext = context;
    }

    @Override
    public String getJSONResult() {
        try {
            JSONStringer postJSON = new JSONStringer();
            postJSON.object();
            postJSON.key("input_code").value(mPassCode);
            postJSON.key("input_datas");
            postJSON.array();
            postJSON.object();
            // The IMSI is read at build time. Without a SIM or the permission, getIMSI gives "",
            // which is sent as the key.
            postJSON.key("HardwareKey").value(UtilityApi.getIMSI(mContext));
            postJSON.endObject();
            postJSON.endArray();
            postJSON.endObject();
            return postJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other request bodies here, a JSONException makes this method return null
        // rather than "".
        return null;
    }
}
