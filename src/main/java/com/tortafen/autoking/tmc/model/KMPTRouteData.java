/*
 * Holds one route of a KMPTRoad: its route id, a direction string and the road id it belongs to,
 * and can travel between Android components as a Parcelable.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * KMPTRoad RouteId
 *
 */
public class KMPTRouteData implements Parcelable {

    public int mRouteId;
    // route direction
    public String mType;
    //route road Id
    public int mRoadId;

    public KMPTRouteData() {
    }

    public KMPTRouteData(int routeId ,String routeDir, int routeRoadId) {
        mRouteId = routeId;
        mType = routeDir;
        mRoadId = routeRoadId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, string, int; the Parcel constructor reads them back in the
        // same order, and changing one order without the other would shift every value.
        dest.writeInt(this.mRouteId);
        dest.writeString(this.mType);
        dest.writeInt(this.mRoadId);
    }

    protected KMPTRouteData(Parcel in) {
        this.mRouteId = in.readInt();
        this.mType = in.readString();
        this.mRoadId = in.readInt();
    }

    public static final Creator<KMPTRouteData> CREATOR = new Creator<KMPTRouteData>() {
        @Override
        public KMPTRouteData createFromParcel(Parcel source) {
            return new KMPTRouteData(source);
        }

        @Override
        public KMPTRouteData[] newArray(int size) {
            return new KMPTRouteData[size];
        }
    };
}
