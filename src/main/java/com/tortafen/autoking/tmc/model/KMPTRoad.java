/*
 * Describes one road: its name, its string id, its numeric road id, a type derived from the id and
 * name, and the route data for its directions; the road can be parcelled. A static table maps road
 * names to drawable ids for road signs. The type drives getWayClassForSpeedLevel, and the first
 * route entry drives getRouteDirectionType. KMPTRoadListParse fills the route list directly
 * through the package-private field.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KMPTRoad implements Parcelable {

    private static String TAG = "KMPTRoad";
    /**
     * Public, static and mutable, filled once in the static block below; keys must match road
     * names exactly, character for character.
     */
    public static HashMap<String, Integer> mRoadIconIdHashMap = new HashMap<String, Integer>();

    /**
     * Set only by setId (0, 1 or -1) or from a parcel; a road whose id was never set keeps the int
     * default 0.
     */
    int mType;
    String mName;
    String mId;
    int mRoadId;
    /**
     * Filled by KMPTRoadListParse with the routes for directions 0 and 1. Entries can be null when
     * a route id was not found.
     */
    List<KMPTRouteData> mKMPTRouteDataList;

    public KMPTRoad() {
    }

    public KMPTRoad(String name) {
        mName = name;
    }

    public KMPTRoad(String name, String id, int road_Id) {
        mName = name;
        mId = id;
        mRoadId = road_Id;
    }


    public void setName(String name) {
        this.mName = name;
    }

    /**
     * The trimmed id decides the type. An id containing "N", or the named link road, gives 0. An
     * id containing "F", or one of the two named roads, gives 1. Anything else gives -1. mName is
     * read here, so setName comes first; a road without a name is typed by its id alone.
     */
    public void setId(String road_id) {
        this.mId = road_id.trim();
        if (this.mId.contains("N") || "南港連絡道".equals(mName)) {
            this.mType = 0;
        } else if (this.mId.contains("F") || "快速公路74號甲".equals(mName) || "台2己".equals(mName)) {
            this.mType = 1;
        } else {
            this.mType = -1;
        }
    }

    /**
     * Returns 0 for an unnamed road and 1 for the named link road, even though setId gives that
     * road type 0. All other roads get the stored type, so -1 is possible.
     */
    public int getWayClassForSpeedLevel() {
        if (mName == null) {
            return 0;
        }

        if (mName.equals("南港連絡道")) {
            return 1;
        } else {
            return this.mType;
        }

    }

    public void setRoadId(int roadId) {
        mRoadId = roadId;
    }

    public String getName() {
        return UtilityApi.adjustNull(mName);
    }

    public String getId() {
        return UtilityApi.adjustNull(mId);
    }

    public int getRoadId() {
        return mRoadId;
    }

    public int getType() {
        return mType;
    }

    static {
        mRoadIconIdHashMap.put("國道1號", R.drawable.roadsign_big_highway_01);
        mRoadIconIdHashMap.put("汐五高架", R.drawable.roadsign_big_highway_01a);
        mRoadIconIdHashMap.put("國道2號", R.drawable.roadsign_big_highway_02);
        mRoadIconIdHashMap.put("國道3號", R.drawable.roadsign_big_highway_03);
        mRoadIconIdHashMap.put("國道3甲", R.drawable.roadsign_big_highway_03b);
        mRoadIconIdHashMap.put("國道4號", R.drawable.roadsign_big_highway_04);
        mRoadIconIdHashMap.put("國道5號", R.drawable.roadsign_big_highway_05);
        mRoadIconIdHashMap.put("國道6號", R.drawable.roadsign_big_highway_06);
        mRoadIconIdHashMap.put("國道8號", R.drawable.roadsign_big_highway_08);
        mRoadIconIdHashMap.put("國道10號", R.drawable.roadsign_big_highway_10);

        mRoadIconIdHashMap.put("快速公路61號", R.drawable.icon_highway61_s);
        mRoadIconIdHashMap.put("快速公路61號甲", R.drawable.icon_highway61a_s);
        mRoadIconIdHashMap.put("快速公路62號", R.drawable.roadsign_big_speedway_62);
        mRoadIconIdHashMap.put("快速公路64號", R.drawable.roadsign_big_speedway_64);
        mRoadIconIdHashMap.put("快速公路65號", R.drawable.icon_highway65_s);
        mRoadIconIdHashMap.put("快速公路66號", R.drawable.roadsign_big_speedway_66);
        mRoadIconIdHashMap.put("快速公路68號", R.drawable.roadsign_big_speedway_68);
        mRoadIconIdHashMap.put("快速公路72號", R.drawable.roadsign_big_speedway_72);
        mRoadIconIdHashMap.put("快速公路74號", R.drawable.roadsign_big_speedway_74);
        mRoadIconIdHashMap.put("快速公路74號甲", R.drawable.roadsign_big_country_74b);
        mRoadIconIdHashMap.put("快速公路76號", R.drawable.roadsign_big_speedway_76);
        mRoadIconIdHashMap.put("快速公路78號", R.drawable.roadsign_big_speedway_78);
        mRoadIconIdHashMap.put("快速公路82號", R.drawable.roadsign_big_speedway_82);
        mRoadIconIdHashMap.put("快速公路84號", R.drawable.roadsign_big_speedway_84);
        mRoadIconIdHashMap.put("快速公路86號", R.drawable.roadsign_big_speedway_86);
        mRoadIconIdHashMap.put("快速公路88號", R.drawable.roadsign_big_speedway_88);

        mRoadIconIdHashMap.put("南港連絡道", R.drawable.roadsign_big_nankang);

        mRoadIconIdHashMap.put("台2己", R.drawable.roadsign_big_country_2c);
    }

    public static int getRoadIconId(String roadName) {
        // Returns 0 for a null name or for a name not in the table; 0 is never a valid Android
        // resource id, so it marks "no icon".
        if (mRoadIconIdHashMap != null && roadName != null && mRoadIconIdHashMap.get(roadName) != null) {
            return mRoadIconIdHashMap.get(roadName);
        } else {
            return 0;
        }
    }

    /**
     * Decides from the first route entry only. Type "S" or "N" gives "NS"; any other type, a null
     * type or a null first entry gives "ES"; and a null or empty list gives "".
     */
    public String getRouteDirectionType() {

        if (this.mKMPTRouteDataList != null && this.mKMPTRouteDataList.size() > 0) {
            KMPTRouteData first = this.mKMPTRouteDataList.get(0);
            if (first != null && ("S".equals(first.mType) || "N".equals(first.mType)))
                return "NS";
            else
                return "ES";
        } else
            return "";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name, id, road id, type and route list must match the read order in
        // the Parcel constructor.
        dest.writeString(this.mName);
        dest.writeString(this.mId);
        dest.writeInt(this.mRoadId);
        dest.writeInt(this.mType);
        dest.writeList(this.mKMPTRouteDataList);
    }

    protected KMPTRoad(Parcel in) {
        this.mName = in.readString();
        this.mId = in.readString();
        this.mRoadId = in.readInt();
        this.mType = in.readInt();
        // The list is created before reading, so a parcelled road always has a non-null route
        // list, even if the list was null when written.
        this.mKMPTRouteDataList = new ArrayList<KMPTRouteData>();
        in.readList(this.mKMPTRouteDataList, KMPTRouteData.class.getClassLoader());
    }

    public static final Parcelable.Creator<KMPTRoad> CREATOR = new Parcelable.Creator<KMPTRoad>() {
        @Override
        public KMPTRoad createFromParcel(Parcel source) {
            return new KMPTRoad(source);
        }

        @Override
        public KMPTRoad[] newArray(int size) {
            return new KMPTRoad[size];
        }
    };
}
