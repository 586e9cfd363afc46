package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;

/**
 * Result of the virtual account query; onNoVirtualAccount for codes -2/-9.
 */
public interface GetVirtualAccountCallback {
	void onPreExecute();

	void onSuccess(ShowVirtualAccountResult result);

	/**
	 * Not a failure: the reply with code -2 or -9 says no account is bound.
	 */
	void onNoVirtualAccount(ShowVirtualAccountResult result);

	void onFail(IabResult result);
}
