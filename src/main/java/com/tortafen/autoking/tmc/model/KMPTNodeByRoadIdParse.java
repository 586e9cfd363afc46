/*
 * Parses a two-element JSON array of node lists, one per route, into two pairs of route id and
 * KMPTNode list, and carries both pairs across Android parcels. The string constructor hands the
 * data to WebResultAbstract, which is expected to call one of the parsingData overloads; only the
 * array form does any work here. Element 0 fills the first route and element 1 the second, and
 * parseNodeInfo turns each NodeList into nodes. The list getters never return null, so callers can
 * read results even when parsing failed.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.autoking.common.web.WebResultAbstract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMPTNodeByRoadIdParse extends WebResultAbstract implements Parcelable {


    public KMPTNodeByRoadIdParse() {
    }

    public KMPTNodeByRoadIdParse(String jsonData) {

        super(jsonData, true);
    }

    public static final String JSON_KEY_ROUTE_ID = "route_id";
    public static final String JSON_KEY_NODELIST = "NodeList";
    public static final String JSON_KEY_NODE_ID = "node_Id";
    public static final String JSON_KEY_NODE_NAME = "node_Name";
    public static final String JSON_KEY_NODE_SPEED = "NodeSpeed";
    public static final String JSON_KEY_METER = "meter";
    public static final String JSON_KEY_TOMETER = "tometer";
    public static final String JSON_KEY_LAT = "Lat";
    public static final String JSON_KEY_LON = "Lon";
    public static final String JSON_KEY_CAMERA_COUNT = "Camera_Count";

    public static final String JSON_KEY_WEATHER_INFO = "WeatherInfo";
    public static final String JSON_KEY_WEATHER_ID = "ID";
    public static final String JSON_KEY_WEATHER_DATE = "Date";
    public static final String JSON_KEY_WEATHER_SITUATION = "Situation";
    public static final String JSON_KEY_WEATHER_SITUATIONID = "SituationID";
    public static final String JSON_KEY_WEATHER_RAIN = "Rain";
    public static final String JSON_KEY_WEATHER_TEMP_HIGH = "Temp_high";
    public static final String JSON_KEY_WEATHER_TEMP_LOW = "Temp_low";

    public static final String JSON_KEY_SECTION_ID = "SectionID";
    public static final String JSON_KEY_ROAD_ID = "Roadid";
    public static final String JSON_KEY_ROAD_NAME = "RoadName";
    public static final String JSON_KEY_ROAD_NUM = "RoadNum";
    public static final String JSON_KEY_SPEED_TIME = "SpeedTime";
    public static final String JSON_KEY_OTHER_ROAD_INFO = "OtherRoadInfo";

    private int mRouteIdFirst;
    private int mRouteIdSecond;

    /**
     * Node lists for element 0 and element 1 of the response; null until parsed, or when parsing
     * stopped early, which the getters hide.
     */
    private ArrayList<KMPTNode> mKMPTNodesFirst;
    private ArrayList<KMPTNode> mKMPTNodesSecond;

    /**
     * A result shaped as a single object is ignored, and both routes keep their defaults.
     */
    @Override
    public void parsingData(JSONObject jsonResult) {
    }

    /**
     * Reads the two routes in order, and a JSONException stops everything after the failing step.
     * If element 1 is missing, the first route is kept and the second stays unset.
     */
    @Override
    public void parsingData(JSONArray jsonArray) {
        if (jsonArray == null)
            return;
        try {

            JSONObject jsobObj = jsonArray.getJSONObject(0);
            mRouteIdFirst = jsobObj.optInt(JSON_KEY_ROUTE_ID);
            // getJSONArray throws when NodeList is absent, so a route without it ends parsing
            // here. The route id read just before uses optInt instead, which falls back to 0.
            mKMPTNodesFirst = parseNodeInfo(jsobObj.getJSONArray(JSON_KEY_NODELIST));

            JSONObject jsobObj1 = jsonArray.getJSONObject(1);
            mRouteIdSecond = jsobObj1.optInt(JSON_KEY_ROUTE_ID);
            mKMPTNodesSecond = parseNodeInfo(jsobObj1.getJSONArray(JSON_KEY_NODELIST));

        } catch (JSONException e) {
            // Failures are only printed; the object stays usable with whatever was set before the
            // error.
            e.printStackTrace();
        }
    }

    /**
     * Builds one KMPTNode per array entry, in array order. Each field is copied only when
     * checkObjNotEmpty accepts its key; otherwise the node keeps its default. A JSONException from
     * any entry propagates and discards the whole list, because the caller assigns the list only
     * on return.
     */
    private ArrayList<KMPTNode> parseNodeInfo(JSONArray JsonArrayNodeInfo) throws JSONException {
        ArrayList<KMPTNode> kmptNodeList = new ArrayList<>();
        for (int i = 0; i < JsonArrayNodeInfo.length(); i++) {
            JSONObject jsonNodeInfo = JsonArrayNodeInfo.getJSONObject(i);
            KMPTNode mKmptNode = new KMPTNode();

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_NODE_ID))
                mKmptNode.mNodeId = jsonNodeInfo.getInt(JSON_KEY_NODE_ID);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_NODE_NAME))
                mKmptNode.mNodeName = jsonNodeInfo.getString(JSON_KEY_NODE_NAME);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_NODE_SPEED))
                mKmptNode.mNodeSpeed = jsonNodeInfo.getInt(JSON_KEY_NODE_SPEED);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_METER))
                mKmptNode.mFromMeter = jsonNodeInfo.getInt(JSON_KEY_METER);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_TOMETER))
                mKmptNode.mToMeter = jsonNodeInfo.getInt(JSON_KEY_TOMETER);

            // Coordinates arrive as strings and are converted, e.g. "25.05" becomes 25.05.
            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_LAT))
                mKmptNode.mLat = Double.valueOf(jsonNodeInfo.getString(JSON_KEY_LAT));

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_LON))
                mKmptNode.mLon = Double.valueOf(jsonNodeInfo.getString(JSON_KEY_LON));

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_CAMERA_COUNT))
                mKmptNode.mCameraCount = jsonNodeInfo.getInt(JSON_KEY_CAMERA_COUNT);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_SECTION_ID))
                mKmptNode.mSectionId = jsonNodeInfo.getString(JSON_KEY_SECTION_ID);

            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_SPEED_TIME))
                mKmptNode.mSpeedTime = jsonNodeInfo.getString(JSON_KEY_SPEED_TIME);

            // Only SituationID is taken from the weather object; optInt yields 0 if the value
            // cannot be read as an int.
            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_WEATHER_INFO)) {
                JSONObject jsonWeatherInfo = jsonNodeInfo.getJSONObject(JSON_KEY_WEATHER_INFO);

                if(checkObjNotEmpty(jsonWeatherInfo, JSON_KEY_WEATHER_SITUATIONID))
                    mKmptNode.mWeatherStateId = jsonWeatherInfo.optInt(JSON_KEY_WEATHER_SITUATIONID);
            }

            // A WayLink is attached only when OtherRoadInfo passes the check; otherwise the node's
            // mWayLink keeps its default.
            if (checkObjNotEmpty(jsonNodeInfo, JSON_KEY_OTHER_ROAD_INFO)) {
                JSONObject jsonOtherRoadInfo = jsonNodeInfo.getJSONObject(JSON_KEY_OTHER_ROAD_INFO);
                WayLink mWayLink = new WayLink();

                if (checkObjNotEmpty(jsonOtherRoadInfo, JSON_KEY_SECTION_ID))
                    mWayLink.mSectionID = jsonOtherRoadInfo.getString(JSON_KEY_SECTION_ID);

                if (checkObjNotEmpty(jsonOtherRoadInfo, JSON_KEY_ROAD_NUM))
                    mWayLink.mRoadNum = jsonOtherRoadInfo.getString(JSON_KEY_ROAD_NUM);

                if (checkObjNotEmpty(jsonOtherRoadInfo, JSON_KEY_ROAD_ID))
                    mWayLink.mRoadId = jsonOtherRoadInfo.getInt(JSON_KEY_ROAD_ID);

                if (checkObjNotEmpty(jsonOtherRoadInfo, JSON_KEY_ROAD_NAME))
                    mWayLink.mRoadName = jsonOtherRoadInfo.getString(JSON_KEY_ROAD_NAME);

                mKmptNode.mWayLink = mWayLink;

            }
            kmptNodeList.add(mKmptNode);
        }
        return kmptNodeList;
    }


    public int getRouteId_0() {
        return mRouteIdFirst;
    }


    public int getRouteId_1(){
        return mRouteIdSecond;
    }

    /**
     * Returns a fresh empty list when nothing was parsed. Otherwise it returns the internal list
     * itself, so changes made by the caller change this object.
     */
    public List<KMPTNode> getKMPTNodes_0() {
        if (mKMPTNodesFirst == null) {
            return new ArrayList<>();
        } else {
            return mKMPTNodesFirst;
        }
    }

    public List<KMPTNode> getKMPTNodes_1() {
        if (mKMPTNodesSecond == null) {
            return new ArrayList<>();
        } else {
            return mKMPTNodesSecond;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is first id, second id, first list, second list. The Parcel constructor
     * reads in that same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRouteIdFirst);
        dest.writeInt(this.mRouteIdSecond);
        dest.writeTypedList(mKMPTNodesFirst);
        dest.writeTypedList(mKMPTNodesSecond);
    }

    protected KMPTNodeByRoadIdParse(Parcel in) {
        super(in);
        this.mRouteIdFirst = in.readInt();
        this.mRouteIdSecond = in.readInt();
        // A list written as null comes back as null here, and the getters then turn it into an
        // empty list.
        this.mKMPTNodesFirst = in.createTypedArrayList(KMPTNode.CREATOR);
        this.mKMPTNodesSecond = in.createTypedArrayList(KMPTNode.CREATOR);
    }

    public static final Parcelable.Creator<KMPTNodeByRoadIdParse> CREATOR = new Parcelable.Creator<KMPTNodeByRoadIdParse>() {
        @Override
        public KMPTNodeByRoadIdParse createFromParcel(Parcel source) {
            return new KMPTNodeByRoadIdParse(source);
        }

        @Override
        public KMPTNodeByRoadIdParse[] newArray(int size) {
            return new KMPTNodeByRoadIdParse[size];
        }
    };
}
