package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;

/**
 * Result of the virtual account binding check; onNoVirtualCardInfo for codes -2/-9.
 */
public interface IsExistVirtualCardCallback {
	void onPreExecute();

	void onSuccess(IsExistVirtualCardResult result);

	/**
	 * Not a failure: code -2 or -9 means no virtual account is bound to this device.
	 */
	void onNoVirtualCardInfo(IsExistVirtualCardResult result);

	void onFail(IabResult result);
}
