package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;

/**
 * Result of saving the buyer and invoice settings.
 */
public interface VerifyBuyerSettingCallback {
	void onPreExecute();

	void onSuccess(VerifyBuyerSettingResult result);

	/**
	 * The IabResult holds the response code and message explaining the failure.
	 */
	void onFail(IabResult result);
}
