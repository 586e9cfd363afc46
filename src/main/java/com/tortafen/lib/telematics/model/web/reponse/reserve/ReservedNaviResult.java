/*
 * Own result type; the inherited no-op parsing leaves just the status.
 */
package com.tortafen.lib.telematics.model.web.reponse.reserve;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class ReservedNaviResult extends EmptyWebResult {

	public ReservedNaviResult(String jsonString) {
		super(jsonString);
	}
}
