/*
 * Receives the parsed ResetPaySetting reply through onSuccess, or the store's code and message as
 * an IabResult through onFail.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;

/**
 * Result of clearing a payment setting.
 */
public interface ResetPaySettingCallback {
	void onPreExecute();

	void onSuccess(ResetPaySettingResult result);

	void onFail(IabResult result);
}
