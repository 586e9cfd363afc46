/*
 * Builds the request body for the road list, with nothing beyond the pass code: {"input_code":pass
 * code,"input_datas":[{}]}.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONStringer;

public class KMPTRoadInfo extends WebPostImpl {

    @Override
    public String getJSONResult() {
        // Returned as "" when building the JSON throws.
        String strResult = "";
        try {

            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("input_code").value(mPassCode);
            jsonStringer.key("input_datas");
            jsonStringer.array();
            jsonStringer.object();
            jsonStringer.endObject();
            jsonStringer.endArray();
            jsonStringer.endObject();

            strResult = jsonStringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
