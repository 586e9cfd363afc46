/*
 * Distinct result type; the data array is dropped by EmptyWebResult.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class MemberLastUpdateResult extends EmptyWebResult {

	public MemberLastUpdateResult(String jsonString) {
		super(jsonString);
	}
}
