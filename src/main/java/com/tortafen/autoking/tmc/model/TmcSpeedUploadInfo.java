/*
 * Builds the JSON body for uploading a speed data string together with a did value, wrapping them
 * with the inherited mPassCode.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class TmcSpeedUploadInfo extends WebPostImpl {

    String mStrArray;
    String mDid;

    public TmcSpeedUploadInfo(String strAry, String did) {

        mStrArray = strAry;
        mDid = did;
    }

    @Override
    public String getJSONResult() {
        String stringerResult = null;

        try {
            // The result has the shape {"input_code": mPassCode, "input_datas": [{"str_Array":
            // mStrArray, "did": mDid}]}, with one object inside the array.
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);


            stringer.key("input_datas").array();
            stringer.object();
            stringer.key("str_Array").value(mStrArray);
            stringer.key("did").value(mDid);
            stringer.endObject();
            stringer.endArray();
            stringer.endObject();

            stringerResult = stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when building the JSON threw a JSONException.
        return stringerResult;
    }


}
