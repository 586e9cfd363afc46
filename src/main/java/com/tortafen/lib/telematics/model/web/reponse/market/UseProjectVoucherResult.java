/*
 * Reply class for this action; its data array is ignored by inherited parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.market;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class UseProjectVoucherResult extends EmptyWebResult {

	public UseProjectVoucherResult(String jsonString) {
		super(jsonString);
	}
}
