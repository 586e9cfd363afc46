/*
 * Typed reply for this action, keeping nothing from its data entries.
 */
package com.tortafen.lib.telematics.model.web.reponse.reserve;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class ReservedRemoveAllResult extends EmptyWebResult {

	public ReservedRemoveAllResult(String jsonString) {
		super(jsonString);
	}
}
