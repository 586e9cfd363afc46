package com.tortafen.autoking.gsensor.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the request body that asks the server to push a G-sensor (parked-car shock) notice for
 * this device, keyed by its IMSI.
 */
public class GSensorSendPushPost extends WebPostImpl {
    private Context mContext;

    public GSensorSendPushPost(Context context) {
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

            // Read when the body is built, not when the post is created.
            postJSON.key("HardwareKey").value(UtilityApi.getIMSI(mContext));

            postJSON.endObject();
            postJSON.endArray();
            postJSON.endObject();

            return postJSON.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException. Callers get null here, where AbstractRequestLatLon
        // gives an empty string.
        return null;
    }
}
