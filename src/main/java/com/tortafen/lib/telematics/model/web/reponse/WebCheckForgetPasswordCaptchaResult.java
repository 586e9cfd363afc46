/*
 * Reply type for this call, keeping no fields from its data.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class WebCheckForgetPasswordCaptchaResult extends EmptyWebResult {

	public WebCheckForgetPasswordCaptchaResult(String jsonString) {
		super(jsonString);
	}
}
