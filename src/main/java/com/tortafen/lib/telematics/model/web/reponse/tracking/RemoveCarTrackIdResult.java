/*
 * Own reply type; the data array is thrown away, leaving the status.
 */
package com.tortafen.lib.telematics.model.web.reponse.tracking;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class RemoveCarTrackIdResult extends EmptyWebResult {

	public RemoveCarTrackIdResult(String jsonString) {
		super(jsonString);
	}
}
