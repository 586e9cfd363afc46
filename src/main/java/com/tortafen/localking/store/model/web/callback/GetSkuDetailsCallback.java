/*
 * Receives the parsed GetSkuDetails reply through onSuccess, or the store's code and message as an
 * IabResult through onFail.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;

/**
 * Result of a product details query.
 */
public interface GetSkuDetailsCallback {
	void onPreExecute();

	void onSuccess(GetSkuDetailsResult result);

	void onFail(IabResult result);
}
