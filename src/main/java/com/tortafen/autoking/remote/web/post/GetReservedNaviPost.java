/*
 * Builds the request body {"input_code": mPassCode, "input_datas": [{"HardwareKey": ...}]}, which
 * asks for the reserved navigation entries. The hardware key is the device IMSI, read through the
 * stored Context. A JSONException yields null instead of a body.
 */
package com.tortafen.autoking.remote.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;

import org.json.JSONException;
import org.json.JSONStringer;

public class GetReservedNaviPost extends WebPostImpl {
    private Context mContext;
    private MAP_MATCH_RESULT_INFO mMapMatchResultInfo;

    public GetReservedNaviPost(Context context) {
        mContext = context;
    }

    @Override
    public String getJSONResult() {
        JSONStringer postJSON = null;

        try {
            postJSON = new JSONStringer();
            postJSON.object();
            postJSON.key("input_code").value(mPassCode);
            postJSON.key("input_datas");
            postJSON.array();
            postJSON.object();

            // UtilityApi.getIMSI needs the Context given to the constructor, so the device is
            // identified at build time, not at construction.
            postJSON.key("HardwareKey").value(UtilityApi.getIMSI(mContext));

            postJSON.endObject();
            postJSON.endArray();
            postJSON.endObject();

            return postJSON.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers must handle a null body.
        return null;
    }
}
