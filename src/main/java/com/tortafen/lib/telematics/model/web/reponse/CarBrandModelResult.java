/*
 * Own reply type for this action; inherited parsing ignores the data array.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class CarBrandModelResult extends EmptyWebResult {

	public CarBrandModelResult(String jsonString) {
		super(jsonString);
	}
}
