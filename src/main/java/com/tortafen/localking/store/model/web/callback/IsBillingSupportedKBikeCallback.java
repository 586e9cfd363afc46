package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;

/**
 * Result of storing the KBike login.
 */
public interface IsBillingSupportedKBikeCallback {
	/**
	 * There is no result object, only word that the login was stored.
	 */
	void onSuccess();

	void onFail(IabResult result);
}
