/*
 * Typed reply for this action; EmptyWebResult's parsingData discards every data entry.
 */
package com.tortafen.lib.telematics.model.web.reponse.adterms;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class AdTermsCheckResult extends EmptyWebResult {

	public AdTermsCheckResult(String jsonString) {
		super(jsonString);
	}
}
