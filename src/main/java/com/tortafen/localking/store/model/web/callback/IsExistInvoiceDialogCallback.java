/*
 * Lets the invoice entry dialog hand back the CardUser it filled in, a failure, or that it was
 * closed.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

/**
 * Result of the invoice entry dialog.
 */
public interface IsExistInvoiceDialogCallback {
	void onSuccess(CardUser cardUser);

	void onFail(IabResult result);

	void onDismiss();
}
