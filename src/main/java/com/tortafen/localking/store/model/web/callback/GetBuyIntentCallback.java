package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;

/**
 * Result of a purchase; onForgetPwd when the member asked to reset the password.
 */
public interface GetBuyIntentCallback {
	void onPreExecute();

	void onSuccess(GetBuyIntentResult result);

	void onFail(IabResult result);

	/**
	 * Kept apart from onFail, so a password reset is not reported as an error.
	 */
	void onForgetPwd();
}
