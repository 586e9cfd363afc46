package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

/**
 * Result of the virtual account entry dialog.
 */
public interface EnterVirtualCardDialogCallback {
	/**
	 * Unlike the card and invoice dialogs, this one has no onDismiss.
	 */
	void onSuccess(CardUser cardUser);

	void onFail(IabResult result);
}
