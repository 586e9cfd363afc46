package com.tortafen.lib.telematics.model.web.request;

/**
 * Taken by the favourites download, upload and last-update check alike.
 */
public class FavoriteBackupInfo extends EmptyWebRequest {

	/**
	 * Extends EmptyWebRequest directly, not the outer class; sends only the pass code.
	 */
	public static class HomeCompanyUpdateRequest extends EmptyWebRequest {
	}
}
