/*
 * Builds the POST body for requests sent around a coordinate: the inherited pass code plus one
 * object holding the latitude and longitude given to the constructor. Subclasses supply everything
 * else about the request.
 */
package com.tortafen.autoking.common.web;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A request made around a place: {"input_code", "input_datas":[{"lat", "lon"}]}.
 */
public abstract class AbstractRequestLatLon extends WebPostImpl {

    protected double mLat;
    protected double mLon;

    public AbstractRequestLatLon(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getJSONResult() {
        // When building fails, the empty string is returned, not null.
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();
            stringer.object();
            // org.json rejects NaN and infinite doubles with JSONException, so a non-finite
            // coordinate yields "".
            stringer.key("lat").value(mLat);
            stringer.key("lon").value(mLon);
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
