/*
 * Own reply type; only the inherited reply status can be read.
 */
package com.tortafen.lib.telematics.model.web.reponse;

public class WebSendForgetPasswordCaptchaResult extends EmptyWebResult {

	public WebSendForgetPasswordCaptchaResult(String jsonString) {
		super(jsonString);
	}
}
