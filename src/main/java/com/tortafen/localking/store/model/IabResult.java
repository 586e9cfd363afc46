package com.tortafen.localking.store.model;

import com.tortafen.localking.store.web.WebErrorCode;

/**
 * Outcome of a store call: the web service code (1 = success, see {@link WebErrorCode}) and its
 * message.
 */
public class IabResult {

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Only BILLING_RESPONSE_RESULT_OK counts as success. Every other code, whatever its sign, is a
	 * failure.
	 */
	public boolean isSuccess() {
		return mResponse == WebErrorCode.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mResponse + " " + mMessage;
	}
}
