/*
 * Result type for this call; only the status survives parsing of the reply.
 */
package com.tortafen.lib.telematics.model.web.reponse.market;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class PreCalculatePriceResult extends EmptyWebResult {

	public PreCalculatePriceResult(String jsonString) {
		super(jsonString);
	}
}
