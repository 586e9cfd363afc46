package com.tortafen.account.web.model;

import java.util.ArrayList;

/**
 * One request of the account API (see {@link com.tortafen.lib.telematics.web.WebItem}), with the
 * HTTP headers to send (none by default).
 */
public class WebItem extends com.tortafen.lib.telematics.web.WebItem {

	/**
	 * Handed out by reference: callers add headers by adding to the list getHeader returns.
	 */
	private final ArrayList<Header> mHeader = new ArrayList<>();

	public WebItem(String actionName, String baseUrl) {
		super(actionName, baseUrl);
	}

	public ArrayList<Header> getHeader() {
		return mHeader;
	}
}
