/*
 * Builds the ShowVirtualAccount body, which holds only the device's hardware key. A null key
 * leaves input_datas as [{}].
 */
package com.tortafen.localking.store.model.web.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowVirtualAccount: the virtual account of this device (hardware key).
 */
public class ShowVirtualAccountRequset extends BaseStoreRequest {

	String mHardwarekey;

	public ShowVirtualAccountRequset(String hardwarekey) {
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		return new JSONObject().put("hardwarekey", mHardwarekey);
	}
}
