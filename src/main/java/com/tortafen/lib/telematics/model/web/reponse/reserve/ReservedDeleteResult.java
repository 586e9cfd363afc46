/*
 * Reply class for this call; the data array is not kept by parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.reserve;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class ReservedDeleteResult extends EmptyWebResult {

	public ReservedDeleteResult(String jsonString) {
		super(jsonString);
	}
}
