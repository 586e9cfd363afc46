/*
 * Holds the start, end and stop times plus a use status for one user service, read from JSON; both
 * constructors leave missing values as empty strings or 0.
 */
package com.tortafen.lib.telematics.model.market;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// 我的服務 時間資訊 class
public class UserServicesItem implements Serializable
{
    String mPeriodS;
    String mPeriodE;
    int mPeriodSEpoch;
    int mPeriodEEpoch;
    String mStopTime;
    /**
     * Kept as a string, unlike the int period epochs.
     */
    String mStopTimeEpoch;
    int mUseStatus;

    public UserServicesItem()
    {
        init();
    }

    public UserServicesItem(JSONObject jObj) throws JSONException
    {
        parsingJson(jObj);
    }

    void parsingJson(JSONObject jObj) throws JSONException
    {
        mUseStatus = jObj.optInt("UseStatus", 0);
        mPeriodS = jObj.optString("PeriodS", "");
        mPeriodE = jObj.optString("PeriodE", "");
        mPeriodSEpoch = jObj.optInt("PeriodSEpoch", 0);
        mPeriodEEpoch = jObj.optInt("PeriodEEpoch", 0);
        mStopTime = jObj.optString("StopTime", "");
        mStopTimeEpoch = jObj.optString("StopTimeEpoch", "");
    }

    /**
     * mUseStatus is not set here and keeps the default 0.
     */
    void init()
    {
        mPeriodS = "";
        mPeriodE = "";
        mPeriodSEpoch = 0;
        mPeriodEEpoch = 0;
        mStopTime = "";
        mStopTimeEpoch = "";
    }
}
