/*
 * Named reply type whose data array is discarded by inherited parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class GetLatestCarPositionResult extends EmptyWebResult {

	public GetLatestCarPositionResult(String jsonString) {
		super(jsonString);
	}
}
