/*
 * Maps city names to weather ids and builds the request body for one id. Each id is the city's
 * list position plus one, so reordering the list changes every id; 臺北市 at index 1 has id 2.
 */
package com.tortafen.autoking.weather.model;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.autoking.common.exception.WrongCityNameException;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Request body of getweatherbycityid: {"input_code", "input_datas":[{"cityid"}]}. The cities the
 * weather service knows, in menu order; a city's id is its place in this list plus one.
 */
public class WeatherRequestCityId extends WebPostImpl {

    /**
     * Arrays.asList gives a fixed-size list, so the table cannot grow or shrink at run time.
     */
    private static final List<String> CITIES = Arrays.asList(
            "基隆市", "臺北市", "新北市", "桃園市", "新竹市", "新竹縣", "苗栗縣", "臺中市",
            "彰化縣", "南投縣", "雲林縣", "嘉義市", "嘉義縣", "臺南市", "高雄市", "屏東縣",
            "宜蘭縣", "花蓮縣", "臺東縣", "澎湖縣", "金門縣", "連江縣");

    private int mCityId;

    /**
     * No range check is made: any int, including 0 or one past the list, goes into the body
     * unchanged.
     */
    public WeatherRequestCityId(int cityId) {
        mCityId = cityId;
    }

    public static ArrayList<String> getWeatherCities() {
        // Callers receive a copy, so changes they make to it do not reach the table.
        return new ArrayList<String>(CITIES);
    }

    public static int getWeatherIdByName(String cityName) throws WrongCityNameException {
        // indexOf compares with equals, so the name must match exactly, including 臺 rather than 台;
        // an unknown name throws WrongCityNameException instead of returning an id.
        int index = CITIES.indexOf(cityName);
        if (index < 0) {
            throw new WrongCityNameException();
        }
        return index + 1;
    }

    @Override
    public String getJSONResult() {
        // The result starts as an empty string rather than null, so a JSONException returns an
        // empty body.
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();
            stringer.object();
            stringer.key("cityid").value(mCityId);
            stringer.endObject();
            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
