/*
 * Request with no body: getJSONResult always returns null.
 */
package com.tortafen.web.post;

import com.tortafen.api.model.WebPostImpl;

public class NoMessageGet extends WebPostImpl {
	
	public NoMessageGet ( ) {
	}

	@Override
	public String getJSONResult() {
		return null;
	}
}
