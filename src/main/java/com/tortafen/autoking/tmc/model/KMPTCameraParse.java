/*
 * Reads the first record of a camera response into four string fields: stream URL, image, type and
 * record time. Only the array form of parsingData fills them; the object form sets nothing. A null
 * array leaves all four fields null.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.autoking.common.web.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMPTCameraParse extends WebResultAbstract
{

    public static final String JSON_KEY_DC_URL = "DC_Url";
    public static final String JSON_KEY_DC_IMAGE = "DC_Image";
    public static final String JSON_KEY_DC_TYPE = "DC_Type";
    public static final String JSON_KEY_DC_RECORDTIME = "DC_RecordTime";

    public String mDC_URL;
    public String mDC_Image;
    public String mDC_Type;
    public String mDC_Recordtime;


    public KMPTCameraParse(String jsonResult)
    {
        super(jsonResult, true);
    }

    @Override
    public void parsingData(JSONArray jsonArray)
    {
        if (jsonArray == null) {
            return;
        }
        try {
            // Only element 0 is read; an empty array makes getJSONObject throw JSONException,
            // caught below.
            JSONObject obj = jsonArray.getJSONObject(0);
            // getString throws on a missing key, and fields are set in order, so a missing DC_Type
            // leaves URL and image set but type and record time null.
            mDC_URL = obj.getString(JSON_KEY_DC_URL);
            mDC_Image = obj.getString(JSON_KEY_DC_IMAGE);
            mDC_Type = obj.getString(JSON_KEY_DC_TYPE);
            mDC_Recordtime = obj.getString(JSON_KEY_DC_RECORDTIME);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parsingData(JSONObject jsonResult)
    {

    }

    public String getDC_URL()
    {
        return mDC_URL;
    }

    public String getDC_Image()
    {
        return mDC_Image;
    }

    public String getC_Type()
    {
        return mDC_Type;
    }

    public String getDC_Recordtime()
    {
        return mDC_Recordtime;
    }
}
