package com.tortafen.localking.store.web;

import android.content.Context;

/**
 * The store (billing) API: its own host, with the transport (getResponseByType) of
 * {@link com.tortafen.lib.telematics.web.WebService}.
 */
public class WebService extends com.tortafen.lib.telematics.web.WebService {

	private static final String STORE_URL = "https://store.example/api/";

	public static String getBaseUrl(Context context) {
		// The same store host is returned whatever the context.
		return STORE_URL;
	}
}
