/*
 * Result type for this action; inherited parsing keeps nothing from the data array.
 */
package com.tortafen.lib.telematics.model.web.reponse.adterms;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class AdTermsAgreeResult extends EmptyWebResult {

	public AdTermsAgreeResult(String jsonString) {
		super(jsonString);
	}
}
