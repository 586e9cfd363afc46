/*
 * Separate reply class for this call; only the status it inherits is readable afterwards.
 */
package com.tortafen.lib.telematics.model.web.reponse.adterms;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class AdTermsCheckByUseridResult extends EmptyWebResult {

	public AdTermsCheckByUseridResult(String jsonString) {
		super(jsonString);
	}
}
