package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;

/**
 * Result of using up a bought item.
 */
public interface ConsumePurchaseCallback {
	void onPreExecute();

	/**
	 * This reports only that the call succeeded. isConsumePurchase tells whether anything was used
	 * up.
	 */
	void onSuccess(ConsumePurchaseResult result);

	void onFail(IabResult result);
}
