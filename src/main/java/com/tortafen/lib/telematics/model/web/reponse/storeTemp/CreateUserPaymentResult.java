/*
 * Own result type for this call; inherited parsing drops the data array and keeps only the status.
 */
package com.tortafen.lib.telematics.model.web.reponse.storeTemp;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class CreateUserPaymentResult extends EmptyWebResult {

	public CreateUserPaymentResult(String jsonString) {
		super(jsonString);
	}
}
