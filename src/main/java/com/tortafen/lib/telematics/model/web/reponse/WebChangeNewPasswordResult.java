/*
 * Distinct reply type; callers get output_code and output_msg only.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class WebChangeNewPasswordResult extends EmptyWebResult {

	public WebChangeNewPasswordResult(String jsonString) {
		super(jsonString);
	}
}
