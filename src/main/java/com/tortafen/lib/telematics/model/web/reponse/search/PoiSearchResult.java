/*
 * Reply class for this action; its data array is discarded on parse.
 */
package com.tortafen.lib.telematics.model.web.reponse.search;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class PoiSearchResult extends EmptyWebResult {

	public PoiSearchResult(String jsonString) {
		super(jsonString);
	}
}
