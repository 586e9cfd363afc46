/*
 * Own reply type for this call; the inherited parsing keeps nothing from its data array.
 */
package com.tortafen.lib.telematics.model.web.reponse.privacyandterms;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class PrivacyAndTermsAgreeResult extends EmptyWebResult {

	public PrivacyAndTermsAgreeResult(String jsonString) {
		super(jsonString);
	}
}
