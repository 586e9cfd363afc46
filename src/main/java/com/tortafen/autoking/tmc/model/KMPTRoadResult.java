/*
 * Turns a JSON array of road records into a list of KMPTRoad objects, each carrying up to two
 * KMPTRouteData entries taken from the same array. Parsing takes two passes over the array: the
 * first builds a map from route id to KMPTRouteData, and the second builds one road per element
 * and attaches the routes whose ids are the road id times ten, plus zero and plus one. The
 * finished list is kept in mKMPTRoadDataList and read back through getKMPTRoadDataList.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebResultAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KMPTRoad解析資料
 *
 */
public class KMPTRoadResult extends WebResultAbstract{

    public static final String TAG = "KMPTRoadResult";

    /**
     * Stays null until the array overload of parsingData has run; a JSONException mid-parse leaves
     * it holding only the roads added so far.
     */
    private ArrayList<KMPTRoad> mKMPTRoadDataList;

    //KMPTRoad
    private static final String JSON_KEY_ROUTE_ID = "route_Id";
    private static final String JSON_KEY_ROUTE_DIR = "route_Dir";
    private static final String JSON_KEY_ROUTE_ROAD_ID = "road_Id";

    private static final String JSON_KEY_ROAD_NAME = "road_Name";
    private static final String JSON_KEY_ROAD_SHORT_NAME="road_ShortName";

    /**
     * Constructor
     *
     *
     * @param rawResult return plain text
     */
    public KMPTRoadResult(String rawResult) {
        super(rawResult, true);
    }

    @Override
    public void parsingData(JSONArray jsonResultsArray) {

        if (jsonResultsArray == null) return;

        try {
            // Keyed by route id, so a later element with the same route_Id replaces an earlier
            // one, and elements without route_Id all share key 0.
            HashMap<Integer,KMPTRouteData> mapperList = new HashMap<Integer,KMPTRouteData>();
            //先讀取 route_id =  roadid*10 + 0 1
            for (int index = 0; index < jsonResultsArray.length(); index++){

                JSONObject jsonResultObject = jsonResultsArray.getJSONObject(index);

                KMPTRouteData data = new KMPTRouteData();


                // Each field is set only when checkObjNotEmpty accepts the key; otherwise the
                // KMPTRouteData default (0 or null) stays.
                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROUTE_ID))
                    data.mRouteId = jsonResultObject.getInt(JSON_KEY_ROUTE_ID);

                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROUTE_DIR))
                    data.mType = jsonResultObject.getString(JSON_KEY_ROUTE_DIR);

                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROUTE_ROAD_ID))
                    data.mRoadId = jsonResultObject.getInt(JSON_KEY_ROUTE_ROAD_ID);


                mapperList.put(data.mRouteId, data);
            }

            mKMPTRoadDataList = new ArrayList<KMPTRoad>();
            //with RoadId to build route_id and get data set
            for (int index = 0; index < jsonResultsArray.length(); index++) {

                // Second pass walks the same elements again, so every element yields one road
                // whether or not it also described a route.
                JSONObject jsonResultObject = jsonResultsArray.getJSONObject(index);

                KMPTRoad road = new KMPTRoad();

                //get road name
                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROAD_NAME)) {
                    String roadName = jsonResultObject.getString(JSON_KEY_ROAD_NAME);

                    road.setName(roadName);
                }

                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROAD_SHORT_NAME)) {
                    String roadShort = jsonResultObject.getString(JSON_KEY_ROAD_SHORT_NAME);
                    road.setId(roadShort);

                    DebugHelper.debugLog(TAG, "mType:" + road.mType);
                }

                if (checkObjNotEmpty(jsonResultObject, JSON_KEY_ROUTE_ROAD_ID)) {

                    int roadid = jsonResultObject.getInt(JSON_KEY_ROUTE_ROAD_ID);
                    road.setRoadId(roadid);

                    // Roads lacking road_Id keep whatever route list KMPTRoad starts with, since
                    // the list is built only inside this branch.
                    road.mKMPTRouteDataList = new ArrayList<KMPTRouteData>();

                    if (mapperList.size() > 0) {

                        // Route ids encode the road: road id 3 looks up routes 30 and 31. A
                        // missing id makes get return null, and that null is still added, so the
                        // list can hold null entries.
                        road.mKMPTRouteDataList.add(mapperList.get(road.mRoadId * 10));
                        road.mKMPTRouteDataList.add(mapperList.get(road.mRoadId * 10 + 1));
                    }

                }

                mKMPTRoadDataList.add(road);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void parsingData(JSONObject jsonResultsObject) {

    }


    public ArrayList<KMPTRoad> getKMPTRoadDataList() {
        return mKMPTRoadDataList;
    }


}
