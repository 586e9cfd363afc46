package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.BaseWebResult;

/**
 * Reply of VerifyCredit2; code 1: the card was accepted and stored.
 */
public class VerifyCreditResult extends BaseWebResult {

	/**
	 * No output_data is read here; the code alone tells whether the card was accepted.
	 */
	public VerifyCreditResult(String jsonString) {
		super(jsonString);
	}

	public interface WebTaskCallback {
		void onPreExecute();

		void onSuccess(IabResult result);

		void onFail(IabResult result);
	}
}
