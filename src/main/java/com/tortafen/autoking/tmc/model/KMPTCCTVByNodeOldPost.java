/*
 * Builds the request body asking for the cameras of one node, shaped as {"input_code": pass code,
 * "input_datas": [{"NodeID": id}]}, where mPassCode is inherited from WebPostImpl.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONStringer;

public class KMPTCCTVByNodeOldPost extends WebPostImpl
{

    int mNoteId;

    public KMPTCCTVByNodeOldPost(int nodeId)
    {
        super();
        this.mNoteId = nodeId;
    }

    @Override
    public String getJSONResult()
    {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("input_code").value(mPassCode);
            jsonStringer.key("input_datas");
            {
                jsonStringer.array();
                {
                    jsonStringer.object()
                            .key("NodeID")
                            .value(mNoteId);
                }
                // The inner object must be closed before endArray, as JSONStringer rejects
                // mismatched nesting.
                jsonStringer.endObject();
            }
            jsonStringer.endArray();
            jsonStringer.endObject();
            return jsonStringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned when building fails.
        return "";
    }
}
