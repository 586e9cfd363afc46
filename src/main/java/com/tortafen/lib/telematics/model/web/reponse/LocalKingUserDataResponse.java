/*
 * Reply wrapper for this action; callers can read only its status.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class LocalKingUserDataResponse extends EmptyWebResult {

	public LocalKingUserDataResponse(String jsonString) {
		super(jsonString);
	}
}
