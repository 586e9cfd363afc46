/*
 * Turns a JSON array from the server into a list of ReservedNavi records, one per array element.
 * parsingData(JSONArray) builds the list and getReservedNavis hands it out. The JSONObject form of
 * parsingData leaves the list untouched, so only array input yields records.
 */
package com.tortafen.autoking.remote.web.parse;

import com.tortafen.api.model.WebResultAbstract;
import com.tortafen.autoking.remote.model.ReservedNavi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReservedNaviParse extends WebResultAbstract {

    public GetReservedNaviParse(String jsonString) {
        super(jsonString, true);
    }

    public GetReservedNaviParse(JSONObject jsonObject) {
        super(jsonObject, true);
    }

    /**
     * Stays null until parsingData(JSONArray) runs; getReservedNavis covers that case.
     */
    ArrayList<ReservedNavi> mReservedNavis;

    @Override
    public void parsingData(JSONArray jsnArray) {
        // A new list on every call, so parsing again drops the earlier results.
        mReservedNavis = new ArrayList<ReservedNavi>();

        // If an element is not a JSON object, getJSONObject throws and the loop ends. Records
        // already added are kept.
        try {
            for (int i = 0; i < jsnArray.length(); i++) {
                JSONObject jsnObj = jsnArray.getJSONObject(i);

                // get all kinds of data from json object
                int RowId = jsnObj.optInt("RowId");
                int UserId = jsnObj.optInt("UserId");
                String HardwareKey = jsnObj.optString("HardwareKey");
                int poiid = jsnObj.optInt("poiId");
                int FavoriteId = jsnObj.optInt("FavoriteId");
                // Coordinates arrive as integers scaled by one million, for example 25033000 /
                // 1000000 = 25.033. A missing key gives NaN from optDouble, and missing int keys
                // give 0.
                Double mLat = (double) jsnObj.optDouble("Lat") / 1000000;
                Double mLon = (double) jsnObj.optDouble("Lon") / 1000000;
                int mIsRead = jsnObj.optInt("IsRead");
                String mCreatedTime = jsnObj.optString("CreatedTime");
                String mName = jsnObj.optString("Name");
                String city = jsnObj.optString("city");
                String town = jsnObj.optString("town");
                String address = jsnObj.optString("address");
                String ubcode = jsnObj.optString("ubcode");
                int favType = jsnObj.optInt("favType");

                ReservedNavi reservedNavi = new ReservedNavi(RowId, UserId, HardwareKey, poiid, FavoriteId,
                        mLat, mLon, mIsRead, mCreatedTime, mName, city, town, address, ubcode, favType);
                mReservedNavis.add(reservedNavi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parsingData(JSONObject jsnObj) {
    }

    /**
     * Never returns null. Before any parse it returns a new empty list that is not stored in the
     * field.
     */
    public ArrayList<ReservedNavi> getReservedNavis() {
        if (mReservedNavis == null) {
            return new ArrayList<ReservedNavi>();
        } else {
            return mReservedNavis;
        }
    }
}
