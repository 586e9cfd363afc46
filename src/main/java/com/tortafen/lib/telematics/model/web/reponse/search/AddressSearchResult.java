/*
 * Result type for this call; only the inherited status fields carry information.
 */
package com.tortafen.lib.telematics.model.web.reponse.search;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class AddressSearchResult extends EmptyWebResult {

	public AddressSearchResult(String jsonString) {
		super(jsonString);
	}
}
