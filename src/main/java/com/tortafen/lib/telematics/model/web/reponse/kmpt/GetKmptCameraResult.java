/*
 * Reply wrapper for this call, holding only the inherited status fields.
 */
package com.tortafen.lib.telematics.model.web.reponse.kmpt;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class GetKmptCameraResult extends EmptyWebResult {

	public GetKmptCameraResult(String jsonString) {
		super(jsonString);
	}
}
