/*
 * Parses a JSON array of camera records into a list of CCTVData and keeps the raw response text.
 * The array overload of parsingData creates a fresh list and hands each element to the object
 * overload. That overload reads id, meter, snapshot and stream fields and appends one CCTVData, so
 * it depends on the list having been created first.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.autoking.common.web.WebResultAbstract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMPTCCTVByNodeOldParse extends WebResultAbstract
{
    public static final String JSON_KEY_CAMERA_ID = "CameraId";
    public static final String JSON_KEY_METER = "Meter";
    public static final String JSON_KEY_CAMERA_NAME = "CameraName";
    public static final String JSON_KEY_CAMERA_URL = "CameraUrl";
    public static final String JSON_KEY_CAMERA_JPG = "Camerajpg";
    public static final String JSON_KEY_LAT = "Lat";
    public static final String JSON_KEY_LON = "Lon";

    public List<CCTVData> mCctvDataList;
    public String mResult;

    public KMPTCCTVByNodeOldParse(String jsonResult)
    {
        // The raw text is kept so getJsonResult can return it unchanged.
        super(jsonResult, true);
        mResult = jsonResult;
    }

    @Override
    public void parsingData(JSONArray jsonArray)
    {
        if (jsonArray == null) {
            return;
        }
        try {
            // Each array parse replaces any earlier list rather than adding to it.
            mCctvDataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                parsingData(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parsingData(JSONObject jsonResult)
    {

        // The opt readers never throw: a missing id gives 0, a missing meter gives NaN and missing
        // strings give "".
        int camId = jsonResult.optInt(JSON_KEY_CAMERA_ID);
        float mMeter = (float) jsonResult.optDouble(JSON_KEY_METER);
        String cameraJpg = jsonResult.optString(JSON_KEY_CAMERA_JPG);
        String cameraUrl = jsonResult.optString(JSON_KEY_CAMERA_URL);
        CCTVData cctvData = new CCTVData(camId, mMeter, cameraJpg, cameraUrl);
        mCctvDataList.add(cctvData);
    }

    public List<CCTVData> getCctvDataList()
    {
        return mCctvDataList;
    }

    public String getJsonResult()
    {
        return mResult;
    }
}
