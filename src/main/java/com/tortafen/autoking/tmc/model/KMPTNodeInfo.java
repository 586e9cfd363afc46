/*
 * Builds the request body for the nodes of one route, sending RouteID as the road id followed by
 * the direction digits.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.api.model.WebPostImpl;

import org.json.JSONStringer;

public class KMPTNodeInfo extends WebPostImpl {

    @Override
    public String getJSONResult() {
        String strResult = "";
        try {

            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("input_code").value(mPassCode);
            jsonStringer.key("input_datas");
            jsonStringer.array();

            jsonStringer.object();
            // This is string concatenation, not addition: road 12 with direction 1 gives the
            // string "121". Those are the same digits KMPTRoadListParse forms as roadId * 10 +
            // direction, but only while the direction is a single digit from 0 to 9.
            jsonStringer.key("RouteID").value(this.mRoadId + String.valueOf(mDirection));
            jsonStringer.endObject();
            jsonStringer.endArray();
            jsonStringer.endObject();

            strResult = jsonStringer.toString();
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
        return strResult;
    }

    int mRoadId;
    int mDirection;

    public KMPTNodeInfo() {

    }

    public KMPTNodeInfo(int roadId, int direction) {
        this.mRoadId = roadId;
        this.mDirection = direction;
    }


}
