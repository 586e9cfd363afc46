/*
 * Reply class for this call, left with only its inherited status.
 */
package com.tortafen.lib.telematics.model.web.reponse.push;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class PushSettingsResult extends EmptyWebResult {

	public PushSettingsResult(String jsonString) {
		super(jsonString);
	}
}
