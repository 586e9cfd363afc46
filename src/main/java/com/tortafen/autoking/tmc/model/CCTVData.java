/*
 * Holds one camera entry: an id, a distance value along the road and the stream and snapshot
 * addresses, filled by the four-argument constructor or by the setters.
 */
package com.tortafen.autoking.tmc.model;

import com.tortafen.api.utility.UtilityApi;

public class CCTVData
{

    double mMeter = 0;
    String mCameraUrl;
    String mCameraJpg;
    int mCameraId;

    public CCTVData(int cameraId, float meter, String cameraJpg, String cameraUrl)
    {
        this.mCameraId = cameraId;
        // The float argument is widened to the double field.
        this.mMeter = meter;
        this.mCameraJpg = cameraJpg;
        this.mCameraUrl = cameraUrl;
    }

    public CCTVData()
    {
    }

    public void setMeter(double mMeter)
    {
        this.mMeter = mMeter;
    }

    public void setCameraUrl(String mCameraUrl)
    {
        this.mCameraUrl = mCameraUrl;
    }

    public void setCameraJpg(String mCameraJpg)
    {
        this.mCameraJpg = mCameraJpg;
    }

    public int getMeterM()
    {
        // Casts toward zero, so 12.7 becomes 12; getMeterKm returns the same stored number
        // unconverted.
        return (int) mMeter;
    }

    public double getMeterKm()
    {
        return mMeter;
    }

    public String getCameraStreamUrl()
    {
        return UtilityApi.adjustNull(mCameraUrl);
    }

    public String getCameraJpgUrl()
    {
        return UtilityApi.adjustNull(mCameraJpg);
    }

    public int getCameraId()
    {
        return mCameraId;
    }

}
