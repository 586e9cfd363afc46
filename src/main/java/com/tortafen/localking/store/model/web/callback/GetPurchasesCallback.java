/*
 * Receives the parsed GetPurchases reply through onSuccess, or the store's code and message as an
 * IabResult through onFail.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;

/**
 * Result of a bought items query.
 */
public interface GetPurchasesCallback {
	void onPreExecute();

	void onSuccess(GetPurchasesResult result);

	void onFail(IabResult result);
}
