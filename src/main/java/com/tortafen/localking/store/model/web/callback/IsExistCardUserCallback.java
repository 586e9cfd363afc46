package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;

/**
 * Result of the stored card check; onNoCreditCardInfo for codes -2/-9.
 */
public interface IsExistCardUserCallback {
	void onPreExecute();

	void onSuccess(IsExistCardUserResult result);

	/**
	 * Not a failure: code -2 or -9 means no card is stored yet.
	 */
	void onNoCreditCardInfo(IsExistCardUserResult result);

	void onFail(IabResult result);
}
