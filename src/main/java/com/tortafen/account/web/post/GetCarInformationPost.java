/*
 * Serializes the car-information lookup as {"input_code": pass code, "input_datas":
 * [{"HardwareKey": IMSI}]}. The pass code is set by the two-argument constructor or by
 * setPassCode, and must be set before getJSONResult. The IMSI is read through the held context on
 * every build.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body that asks for the car registered to this head unit (by its IMSI).
 */
public class GetCarInformationPost extends WebPostImpl {

    Context mContext;

    public GetCarInformationPost(Context context) {
        mContext = context;
    }

    /**
     * Stores the pass code at once, so the body can be built without a separate setPassCode call.
     */
    public GetCarInformationPost(Context context, String passCode) {
        mContext = context;
        mPassCode = passCode;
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
            stringer.key("HardwareKey").value(UtilityApi.getIMSI(mContext));
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the initial empty string is returned.
            e.printStackTrace();
        }
        return result;
    }
}
