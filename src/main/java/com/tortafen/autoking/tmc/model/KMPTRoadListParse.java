/*
 * Parses the road list response, whose element 0 holds a Route array and a Road array. Routes are
 * first indexed by route id. Then each road is built and given the two routes whose ids are its
 * road id times ten and its road id times ten plus one. Results are read through getKMPTRoads,
 * which never returns null.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.autoking.common.web.WebResultAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMPTRoadListParse extends WebResultAbstract {

    public static final String TAG = "KMPTRoadListParse";

    private ArrayList<KMPTRoad> mKMPTRoadDatas;

    private static final String JSON_KEY_ROUTE_ID = "route_Id";
    private static final String JSON_KEY_ROUTE_ROAD_ID = "road_Id";
    private static final String JSON_KEY_ID = "id";
    /**
     * Same key as JSON_KEY_ROUTE_ROAD_ID; routes and roads both carry the road id under road_Id.
     */
    private static final String JSON_KEY_ROAD_ID = "road_Id";
    private static final String JSON_KEY_ROAD_NAME = "name";
    private static final String JSON_KEY_ROUTE_DIR = "type";

    public KMPTRoadListParse(String jsonData) {
        super(jsonData, true);
    }

    @Override
    public void parsingData(JSONObject jsonResult) {
    }

    @Override
    public void parsingData(JSONArray jsonResult) {

        if (jsonResult == null)
            return;

        try {
            JSONObject jsObjResult = jsonResult.getJSONObject(0);
            JSONArray jsArrayRoute = jsObjResult.getJSONArray("Route");
            // Keyed by route id; a later route with the same id replaces the earlier one.
            Map<Integer, KMPTRouteData> routeMap = new HashMap<>();
            for (int i = 0; i < jsArrayRoute.length(); i++) {
                JSONObject jsObjRoute = jsArrayRoute.getJSONObject(i);

                KMPTRouteData kmptRouteData = new KMPTRouteData();

                if (checkObjNotEmpty(jsObjRoute, JSON_KEY_ROUTE_ID))
                    kmptRouteData.mRouteId = jsObjRoute.getInt(JSON_KEY_ROUTE_ID);

                if (checkObjNotEmpty(jsObjRoute, JSON_KEY_ROUTE_DIR))
                    kmptRouteData.mType = jsObjRoute.getString(JSON_KEY_ROUTE_DIR);

                if (checkObjNotEmpty(jsObjRoute, JSON_KEY_ROUTE_ROAD_ID))
                    kmptRouteData.mRoadId = jsObjRoute.getInt(JSON_KEY_ROUTE_ROAD_ID);

                routeMap.put(kmptRouteData.mRouteId, kmptRouteData);
            }

            JSONArray jsArrayRoutes = jsonResult.getJSONObject(0).getJSONArray("Road");
            mKMPTRoadDatas = new ArrayList<KMPTRoad>();

            for (int i = 0, count = jsArrayRoutes.length(); i < count; i++) {
                try {
                    JSONObject jsonObjRoute = jsArrayRoutes.getJSONObject(i);
                    KMPTRoad mKMPTRoad = new KMPTRoad();

                    // The name must be set before the id, because setId reads the name to choose
                    // the type.
                    if (checkObjNotEmpty(jsonObjRoute, JSON_KEY_ROAD_NAME))
                        mKMPTRoad.setName(jsonObjRoute.getString(JSON_KEY_ROAD_NAME));

                    if (checkObjNotEmpty(jsonObjRoute, JSON_KEY_ID))
                        mKMPTRoad.setId(jsonObjRoute.getString(JSON_KEY_ID));

                    if (checkObjNotEmpty(jsonObjRoute, JSON_KEY_ROAD_ID))
                        mKMPTRoad.setRoadId(jsonObjRoute.getInt(JSON_KEY_ROAD_ID));

                    // route ids are the road id times ten plus the direction (0 or 1)
                    mKMPTRoad.mKMPTRouteDataList = new ArrayList<KMPTRouteData>();
                    // With road id 3 the lookups are 30 and 31. A missing route adds null, so the
                    // list still has two entries whenever any route was parsed. With no routes at
                    // all, the list stays empty.
                    if (routeMap.size() > 0) {
                        mKMPTRoad.mKMPTRouteDataList.add(routeMap.get(mKMPTRoad.mRoadId * 10));
                        mKMPTRoad.mKMPTRouteDataList.add(routeMap.get(mKMPTRoad.mRoadId * 10 + 1));
                    }

                    mKMPTRoadDatas.add(mKMPTRoad);

                } catch (JSONException e) {
                    // A bad road entry is skipped, and the loop goes on with the next one.
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            // A missing Route or Road array ends parsing before mKMPTRoadDatas is created, so the
            // getter returns an empty list.
            e.printStackTrace();
        }
    }

    public ArrayList<KMPTRoad> getKMPTRoads() {
        if (mKMPTRoadDatas == null) {
            return new ArrayList<>();
        } else {
            return mKMPTRoadDatas;
        }
    }
}
