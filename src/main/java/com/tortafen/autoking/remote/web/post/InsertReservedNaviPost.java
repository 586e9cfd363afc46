/*
 * Builds the request body that sends one POI to the reserved navigation store. The constructor
 * takes plain values and scales the coordinates to integers. getJSONResult wraps them in a single
 * object inside the "input_datas" array, next to the inherited pass code. It returns null if
 * building fails.
 */
package com.tortafen.autoking.remote.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class InsertReservedNaviPost extends WebPostImpl {

    Context mContext;

    String mHardwareKey, mPoiName, mCity, mTown, mAddress, mUbcode;
    /**
     * Latitude and longitude are kept as integer micro-degrees, the same scale
     * GetReservedNaviParse divides by one million.
     */
    int mLat, mLon, mFavType;

    public InsertReservedNaviPost(String hardwareKey, String Name, double Lat, double Lon, String city, String town, String address, String ubcode, int favType) {
        mHardwareKey = hardwareKey;
        mPoiName = Name;
        // The cast truncates toward zero, for example 121.5654321 * 1000000 = 121565432.1 becomes
        // 121565432, so precision below one micro-degree is lost.
        mLat = (int) (Lat * 1000000);
        mLon = (int) (Lon * 1000000);
        mCity = city;
        mTown = town;
        mAddress = address;
        mUbcode = ubcode;
        mFavType = favType;
    }

    /**
     * Field order in the output follows the key calls below. Any JSONException returns null
     * instead of a partial string.
     */
    public String getJSONResult() {
        JSONStringer postJSON = null;
        try {
            postJSON = new JSONStringer();
            postJSON.object();
            postJSON.key("input_code").value(mPassCode);

            postJSON.key("input_datas");
            postJSON.array();

            //插入一筆POI進預約雲端資料庫
            postJSON.object();

            postJSON.key("HardwareKey").value(mHardwareKey);
            postJSON.key("PoiName").value(mPoiName);
            postJSON.key("Lat").value(mLat);
            postJSON.key("Lon").value(mLon);
            postJSON.key("city").value(mCity);
            postJSON.key("town").value(mTown);
            postJSON.key("address").value(mAddress);
            postJSON.key("ubcode").value(mUbcode);
            postJSON.key("favType").value(mFavType);

            postJSON.endObject();

            postJSON.endArray();
            postJSON.endObject();

            return postJSON.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
