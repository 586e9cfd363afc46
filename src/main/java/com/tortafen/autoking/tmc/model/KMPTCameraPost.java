/*
 * Builds the request body for a single camera, shaped as {"input_code": pass code, "input_datas":
 * [{"Camera_ID": id}]}, with mPassCode inherited from WebPostImpl.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.api.model.WebPostImpl;

import org.json.JSONStringer;

public class KMPTCameraPost extends WebPostImpl
{
    int mCameraId;

    public KMPTCameraPost(int cameraId)
    {
        super();
        this.mCameraId = cameraId;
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
                            .key("Camera_ID")
                            .value(mCameraId);
                }
                jsonStringer.endObject();
            }
            jsonStringer.endArray();
            jsonStringer.endObject();
            return jsonStringer.toString();
        } catch (Exception e) {
            // On failure the exception goes to DebugHelper.crashlyticsLogException and an empty
            // string is returned.
            DebugHelper.crashlyticsLogException(e);
        }
        return "";
    }
}
