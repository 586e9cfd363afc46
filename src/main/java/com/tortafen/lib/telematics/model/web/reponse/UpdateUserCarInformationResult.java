/*
 * Own reply type; inherited parsing keeps nothing from the data array.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class UpdateUserCarInformationResult extends EmptyWebResult {

	public UpdateUserCarInformationResult(String jsonString) {
		super(jsonString);
	}
}
