/*
 * Pairs the camera lists for the up and down directions; setData stores both references as given,
 * and each getter returns null until setData runs.
 */
package com.tortafen.autoking.tmc.model;

import java.util.ArrayList;

public class KMPTCCTVDataResult
{
    ArrayList<CCTVData> mCctvDataListUp;
    ArrayList<CCTVData> mCctvDataListDown;

    public void setData(ArrayList<CCTVData> cctvDataListUp, ArrayList<CCTVData> cctvDataListDown)
    {
        this.mCctvDataListUp = cctvDataListUp;
        this.mCctvDataListDown = cctvDataListDown;
    }

    public ArrayList<CCTVData> getCctvDataListUp()
    {
        return mCctvDataListUp;
    }

    public ArrayList<CCTVData> getCctvDataListDown()
    {
        return mCctvDataListDown;
    }
}
