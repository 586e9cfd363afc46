/*
 * Lets the card entry dialog report a saved card, a removed card, a failure, or that it was
 * closed.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

/**
 * Result of the card entry dialog.
 */
public interface EnterCreditCardDialogCallback {
	void onSuccess(CardUser cardUser);

	void onRemoveCreditCard();

	void onFail(IabResult result);

	void onDismiss();
}
