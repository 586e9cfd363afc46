/*
 * Own result type for this action; the data array is left unread by inherited parsing.
 */
package com.tortafen.lib.telematics.model.web.reponse.homeCompany;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class HomeCompanyUpdateResult extends EmptyWebResult {

	public HomeCompanyUpdateResult(String jsonString) {
		super(jsonString);
	}
}
