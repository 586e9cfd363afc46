/*
 * Result type for this action; the data array is dropped during parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.push;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class PushHistoryResult extends EmptyWebResult {

	public PushHistoryResult(String jsonString) {
		super(jsonString);
	}
}
