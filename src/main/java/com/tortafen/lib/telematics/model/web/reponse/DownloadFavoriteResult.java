/*
 * Separate reply type; only the inherited status fields carry meaning here.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class DownloadFavoriteResult extends EmptyWebResult {

	public DownloadFavoriteResult(String jsonString) {
		super(jsonString);
	}
}
