/*
 * Result class for this action; data entries are ignored on parse.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class WebCheckRegisterResult extends EmptyWebResult {

	public WebCheckRegisterResult(String jsonString) {
		super(jsonString);
	}
}
