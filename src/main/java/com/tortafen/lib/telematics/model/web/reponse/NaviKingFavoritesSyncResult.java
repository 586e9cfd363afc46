/*
 * Result class for this action, adding nothing beyond the inherited status.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class NaviKingFavoritesSyncResult extends EmptyWebResult {

	public NaviKingFavoritesSyncResult(String jsonString) {
		super(jsonString);
	}
}
