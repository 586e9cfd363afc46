/*
 * Result class for this call; every data entry is ignored by the inherited no-op parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.tracking;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class GetCarTrackingMainListResult extends EmptyWebResult {

	public GetCarTrackingMainListResult(String jsonString) {
		super(jsonString);
	}
}
