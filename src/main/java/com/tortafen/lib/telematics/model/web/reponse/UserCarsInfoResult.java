/*
 * Result wrapper whose data array is not kept; only the status remains.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class UserCarsInfoResult extends EmptyWebResult {

	public UserCarsInfoResult(String jsonString) {
		super(jsonString);
	}
}
