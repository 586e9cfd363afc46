/*
 * Receives the parsed billing support reply through onSuccess, or the store's code and message as
 * an IabResult through onFail.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;

/**
 * Result of the billing support check.
 */
public interface IsBillingSupportedCallback {
	void onPreExecute();

	void onSuccess(IsBillingSupportedResult result);

	void onFail(IabResult result);
}
