package com.tortafen.localking.store.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IsExistVirtualCard: is a virtual account bound to this device (hardware key)?
 */
public class IsExistVirtualCardRequset extends BaseStoreRequest {

	String mHardwarekey;

	public IsExistVirtualCardRequset(String hardwarekey) {
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null hardware key leaves input_datas holding an empty object.
		return new JSONObject().put("hardwarekey", mHardwarekey);
	}
}
