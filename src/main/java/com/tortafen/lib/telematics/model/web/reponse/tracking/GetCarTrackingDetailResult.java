/*
 * Typed reply for this action; after parsing only output_code and output_msg can be read.
 */
package com.tortafen.lib.telematics.model.web.reponse.tracking;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class GetCarTrackingDetailResult extends EmptyWebResult {

	public GetCarTrackingDetailResult(String jsonString) {
		super(jsonString);
	}
}
