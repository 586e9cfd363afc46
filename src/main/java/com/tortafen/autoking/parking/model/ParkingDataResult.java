/*
 * Turns a web result into a list of ParkingData. WebResultAbstract receives the raw result; this
 * class supplies the array form of parsingData, which builds one ParkingData per element from the
 * keys below. The object form does nothing, so after an object-shaped result mParkingDataList
 * stays null.
 */
package com.tortafen.autoking.parking.model;

import com.tortafen.autoking.common.web.WebResultAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingDataResult extends WebResultAbstract {
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_ADDRESS = "address";
    public static final String JSON_KEY_TEL = "tel";
    public static final String JSON_KEY_LAT = "lat";
    public static final String JSON_KEY_LON = "lon";
    public static final String JSON_KEY_UKCODE = "ukcode";
    public static final String JSON_KEY_FLAG_REALTIME = "flag_realtime";
    public static final String JSON_KEY_E_STALL = "e_stall";
    public static final String JSON_KEY_T_STALL = "t_stall";
    public static final String JSON_KEY_OP_TIME = "op_time";
    public static final String JSON_KEY_FEE = "fee";
    public static final String JSON_KEY_NOTE = "note";
    public static final String JSON_KEY_CITYID = "cityid";
    public static final String JSON_KEY_TOWNID = "townid";
    public static final String JSON_KEY_CITY_NAME = "cityname";
    public static final String JSON_KEY_TOWN_NAME = "townname";

    /**
     * Null until parsingData(JSONArray) runs; each run replaces it with a new list.
     */
    public ArrayList<ParkingData> mParkingDataList;

    public ParkingDataResult(String jsonResult) {
        super(jsonResult, true);
    }

    public ParkingDataResult(JSONObject jsonResult) {
        super(jsonResult, true);
    }

    @Override
    public void parsingData(JSONArray jsonResult) {
        try {
            mParkingDataList = new ArrayList<ParkingData>();
            for (int i = 0; i < jsonResult.length(); i++) {
                JSONObject jobject = jsonResult.getJSONObject(i);

                // dist stays 0.0 here; it is only filled later by
                // ParkingData.qsortParkingDataListByDist.
                ParkingData data = new ParkingData();

                // Each key is copied only when checkObjNotEmpty accepts it, so a missing key
                // leaves that field null; the getters absorb this through adjustNull and
                // checkStringNotEmpty, but getStall calls equals on flag_realTime.
                if (checkObjNotEmpty(jobject, JSON_KEY_NAME)) {
                    data.name = jobject.getString(JSON_KEY_NAME);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_ADDRESS)) {
                    data.address = jobject.getString(JSON_KEY_ADDRESS);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_TEL)) {
                    data.tel = jobject.getString(JSON_KEY_TEL);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_LAT)) {
                    // Coordinates are kept as text, and ParkingData.getLat and getLon parse them
                    // later.
                    data.lat = jobject.getString(JSON_KEY_LAT);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_LON)) {
                    data.lon = jobject.getString(JSON_KEY_LON);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_UKCODE)) {
                    data.ukcode = jobject.getString(JSON_KEY_UKCODE);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_FLAG_REALTIME)) {
                    data.flag_realTime = jobject.getString(JSON_KEY_FLAG_REALTIME);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_E_STALL)) {
                    data.e_stall = jobject.getString(JSON_KEY_E_STALL);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_T_STALL)) {
                    data.t_stall = jobject.getString(JSON_KEY_T_STALL);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_OP_TIME)) {
                    data.op_time = jobject.getString(JSON_KEY_OP_TIME);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_FEE)) {
                    data.fee = jobject.getString(JSON_KEY_FEE);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_CITYID)) {
                    data.cityid = jobject.getString(JSON_KEY_CITYID);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_TOWNID)) {
                    data.townid = jobject.getString(JSON_KEY_TOWNID);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_CITY_NAME)) {
                    data.cityname = jobject.getString(JSON_KEY_CITY_NAME);
                }
                if (checkObjNotEmpty(jobject, JSON_KEY_TOWN_NAME)) {
                    data.townname = jobject.getString(JSON_KEY_TOWN_NAME);
                }
                mParkingDataList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parsingData(JSONObject jsonResult) {

    }

    /**
     * May return null if no array was parsed.
     */
    public ArrayList<ParkingData> getParkingDataList() {
        return mParkingDataList;
    }
}
