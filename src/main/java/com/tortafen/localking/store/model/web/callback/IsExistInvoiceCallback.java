package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;

/**
 * Result of the stored invoice data check; onNotExistInvoice for codes -2/-9.
 */
public interface IsExistInvoiceCallback {
	void onPreExecute();

	void onSuccess(IsExistInvoiceResult result);

	/**
	 * Not a failure: code -2 or -9 means no invoice data is stored yet.
	 */
	void onNotExistInvoice(IsExistInvoiceResult result);

	void onFail(IabResult result);
}
