package com.tortafen.localking.store.web;

/**
 * One request of the store API (see {@link com.tortafen.lib.telematics.web.WebItem}).
 */
public class WebItem extends com.tortafen.lib.telematics.web.WebItem {

	public WebItem(String actionName, String baseUrl) {
		// The action name and base URL go to the parent unchanged.
		super(actionName, baseUrl);
	}
}
