package com.tortafen.localking.store.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IsExistCardUser: is a card stored for this device (hardware key)?
 */
public class IsExistCardUserRequset extends BaseStoreRequest {

	String mHardwarekey;

	public IsExistCardUserRequset(String hardwarekey) {
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null hardware key leaves input_datas holding an empty object.
		return new JSONObject().put("hardwarekey", mHardwarekey);
	}
}
