package com.tortafen.autoking.weather.model;

import com.tortafen.autoking.common.web.AbstractRequestLatLon;

/**
 * Request body of getweatherbylatlng: the weather at a position.
 */
public class WeatherRequestLatLon extends AbstractRequestLatLon {

    public WeatherRequestLatLon(double lat, double lon) {
        // The body is built entirely by AbstractRequestLatLon.
        super(lat, lon);
    }
}
