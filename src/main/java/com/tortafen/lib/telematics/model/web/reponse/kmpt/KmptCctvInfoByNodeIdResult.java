/*
 * Typed reply for this action; nothing from the data array is kept after parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.kmpt;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class KmptCctvInfoByNodeIdResult extends EmptyWebResult {

	public KmptCctvInfoByNodeIdResult(String jsonString) {
		super(jsonString);
	}
}
