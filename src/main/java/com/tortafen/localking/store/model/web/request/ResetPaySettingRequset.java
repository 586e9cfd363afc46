package com.tortafen.localking.store.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResetPaySetting: clears this device's card, or card and invoice data (see ResetPaySetting).
 */
public class ResetPaySettingRequset extends BaseStoreRequest {

	String mHardwarekey;
	/**
	 * Use SET_DEL_CARD_NUMBER or SET_DEL_ALL from ResetPaySetting. Other values are sent
	 * unchecked.
	 */
	int mChsType;

	public ResetPaySettingRequset(String hardwarekey, int chsType) {
		mHardwarekey = hardwarekey;
		mChsType = chsType;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		return new JSONObject().put("hardwarekey", mHardwarekey).put("chsType", mChsType);
	}
}
