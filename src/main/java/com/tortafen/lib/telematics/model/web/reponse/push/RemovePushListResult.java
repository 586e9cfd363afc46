/*
 * Own result type; inherited parsingData ignores every data entry.
 */
package com.tortafen.lib.telematics.model.web.reponse.push;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class RemovePushListResult extends EmptyWebResult {

	public RemovePushListResult(String jsonString) {
		super(jsonString);
	}
}
