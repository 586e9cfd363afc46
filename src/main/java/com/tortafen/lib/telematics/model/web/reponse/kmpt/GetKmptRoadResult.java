/*
 * Distinct result class; data entries are dropped, leaving output_code and output_msg.
 */
package com.tortafen.lib.telematics.model.web.reponse.kmpt;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class GetKmptRoadResult extends EmptyWebResult {

	public GetKmptRoadResult(String jsonString) {
		super(jsonString);
	}
}
