/*
 * Typed reply for this call; data array parsing is a no-op.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class ReservedInsertResult extends EmptyWebResult {

	public ReservedInsertResult(String jsonString) {
		super(jsonString);
	}
}
