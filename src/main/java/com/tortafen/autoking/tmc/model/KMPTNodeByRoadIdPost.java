/*
 * Builds the request body that asks for the node data of one road, a JSON string of the form
 * {"input_code":pass code,"input_datas":[{"RoadID":id}]}; road id 5 gives "RoadID":5 as a number.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONStringer;

public class KMPTNodeByRoadIdPost extends WebPostImpl {

    int mRoadId;

    public KMPTNodeByRoadIdPost() {
    }

    public KMPTNodeByRoadIdPost(int roadId) {
        mRoadId = roadId;
    }

    @Override
    public String getJSONResult() {
        // Stays empty if building the JSON throws, so callers get "" rather than null.
        String strResult = "";
        try {

            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("input_code").value(mPassCode);
            jsonStringer.key("input_datas");
            jsonStringer.array();
            jsonStringer.object();
            jsonStringer.key("RoadID").value(mRoadId);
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
