/*
 * Own reply class for this call; inherited parsingData does nothing with the data array.
 */
package com.tortafen.lib.telematics.model.web.reponse.kmpt;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class KmptRoadByRoudIdMainResult extends EmptyWebResult {

	public KmptRoadByRoudIdMainResult(String jsonString) {
		super(jsonString);
	}
}
