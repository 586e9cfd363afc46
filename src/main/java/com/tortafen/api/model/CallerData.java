package com.tortafen.api.model;

/**
 * A place handed to the navigation app when it is called to route there.
 */
public class CallerData {

    /**
     * No range check here; NaviKing3dCaller rejects values off the globe.
     */
    private final double mLat;
    private final double mLon;

    public CallerData(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }
}
