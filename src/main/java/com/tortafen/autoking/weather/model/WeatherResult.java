package com.tortafen.autoking.weather.model;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.exception.WeatherErrorException;
import com.tortafen.autoking.common.web.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Answer of getweatherbylatlng / getweatherbycityid: output_data {"City", "Town", "StateId",
 * "State", "RainRate", "CI", "Hours":[{@link WeatherHourItem}...]}, the first hour being the
 * current one. Cached as JSON with Gson (SettingsManager.setCachedJsonResult).
 */
public class WeatherResult extends WebResultAbstract {

    // No initializers: the super constructor fills these (through parsingData) before the
    // initializers would run and overwrite them.
    private String mCity;
    private String mTown;
    private int mStateId;
    private String mState;
    private int mRainRate;
    private String mCi;
    private ArrayList<WeatherHourItem> mHourList;

    public WeatherResult(String jsonString) {
        super(jsonString, false);
    }

    @Override
    public void parsingData(JSONObject data) {
        mCity = data.optString("City");
        mTown = data.optString("Town");
        mStateId = data.optInt("StateId");
        mState = data.optString("State");
        mRainRate = data.optInt("RainRate");
        mCi = data.optString("CI");
        JSONArray hours = data.optJSONArray("Hours");
        mHourList = new ArrayList<WeatherHourItem>();
        // Missing "Hours" leaves an empty list.
        for (int i = 0; hours != null && i < hours.length(); i++) {
            mHourList.add(new WeatherHourItem(hours.optJSONObject(i)));
        }
    }

    @Override
    public void parsingData(JSONArray dataArray) {
    }

    /** Never null: empty when the answer had no hours. */
    public ArrayList<WeatherHourItem> getHourList() {
        return mHourList == null ? new ArrayList<WeatherHourItem>() : mHourList;
    }

    /** The answer as received; empty when there was none. */
    public String getJsonResultString() {
        return getOriginJsonString();
    }

    public int getWeatherStatesId() {
        return mStateId;
    }

    public String getWeatherStates() {
        return mState;
    }

    public String getCityTownName() {
        // trim drops the space left at an end when the city or the town is empty.
        return (UtilityApi.adjustNull(mCity) + " " + UtilityApi.adjustNull(mTown)).trim();
    }

    public String getRainRateText() {
        return mRainRate + "%";
    }

    /** The comfort index in words. */
    public String getCiText() {
        return mCi;
    }

    /** The weather read out by the voice assistant; a result without hours has nothing to say. */
    public String getTts(Context context) throws WeatherErrorException {
        if (getHourList().isEmpty()) {
            // Thrown before the first hour is read, so an empty list never gets indexed.
            throw new WeatherErrorException();
        }
        // The first hour is the current one; its temperature goes with the result's own state and
        // rain rate.
        WeatherHourItem now = mHourList.get(0);
        return context.getString(R.string.weather_tts_format, getCityTownName(), mState,
                now.getAverageTempEndsWithDegreeUnit(), getRainRateText());
    }
}
