package com.tortafen.autoking.weather.model;

import org.json.JSONObject;

/**
 * One hour of a forecast: {"Hour", "UpdateEpoch", "StateId", "State", "Temp", "MinTemp",
 * "MaxTemp", "RainRate"}. Cached with Gson inside {@link WeatherResult}, so the fields stay plain.
 */
public class WeatherHourItem {

    private String mHour;
    private long mUpdateEpoch;
    private int mStateId;
    private String mState;
    private int mTemp;
    private int mMinTemp;
    private int mMaxTemp;
    private int mRainRate;

    public WeatherHourItem(JSONObject obj) {
        // The opt methods give "" or 0 for missing keys, so a partial hour still builds.
        mHour = obj.optString("Hour");
        mUpdateEpoch = obj.optLong("UpdateEpoch");
        mStateId = obj.optInt("StateId");
        mState = obj.optString("State");
        mTemp = obj.optInt("Temp");
        mMinTemp = obj.optInt("MinTemp");
        mMaxTemp = obj.optInt("MaxTemp");
        mRainRate = obj.optInt("RainRate");
    }

    /** The hour of the day, "0" to "23". */
    public String getHour() {
        return mHour;
    }

    /** The time label of a forecast row, e.g. "15:00". */
    public String getHourOfTimeInWeatherForecast() {
        // "15" gives "15:00"; an empty hour gives ":00".
        return mHour + ":00";
    }

    public long getUpdateEpoch() {
        return mUpdateEpoch;
    }

    /** The icon number of the state (weather_%02d). */
    public int getStateToIconId() {
        return mStateId;
    }

    public String getState() {
        return mState;
    }

    public String getAverageTempEndsWithDegreeUnit() {
        // Temp 23 gives "23°C".
        return mTemp + "°C";
    }

    public String getMinTempEndsWithDegreeUnit() {
        return mMinTemp + "°C";
    }

    public String getMaxTempEndsWithDegreeUnit() {
        return mMaxTemp + "°C";
    }

    public String getRainRateEndsWithPercentUnit() {
        return mRainRate + "%";
    }
}
