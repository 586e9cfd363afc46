/*
 * Reply class for this action, with nothing kept from the data array.
 */
package com.tortafen.lib.telematics.model.web.reponse.weather;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class WeatherLatLonResult extends EmptyWebResult {

	public WeatherLatLonResult(String jsonString) {
		super(jsonString);
	}
}
