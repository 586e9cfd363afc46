package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

/**
 * Reply of PlusOrderAutoRenewOff; code -7: no user data.
 */
public class PlusOrderAutoRenewOffResult extends BaseWebResult {

	/**
	 * This reply reads no output_data of its own; only the result code tells the outcome.
	 */
	public PlusOrderAutoRenewOffResult(String jsonString) {
		super(jsonString);
	}
}
