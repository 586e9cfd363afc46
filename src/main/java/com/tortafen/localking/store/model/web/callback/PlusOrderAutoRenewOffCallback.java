package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;

/**
 * Result of setting a subscription's auto-renew; notExistUserdata for code -7.
 */
public interface PlusOrderAutoRenewOffCallback {
	void onPreExecute();

	void onSuccess(IabResult result);

	void onFail(IabResult result);

	/**
	 * Code -7 comes here instead of onFail, so callers can ask for user data.
	 */
	void notExistUserdata(IabResult result);
}
