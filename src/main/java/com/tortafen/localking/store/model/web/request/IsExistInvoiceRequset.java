package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IsExistInvoice: are invoice data stored for this device (hardware key)?
 */
public class IsExistInvoiceRequset extends BaseStoreRequest {

	String mHardwarekey;

	public IsExistInvoiceRequset(Context context, String hardwarekey) {
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// A null hardware key is dropped by org.json, so the store gets an empty object.
		return new JSONObject().put("hardwarekey", mHardwarekey);
	}
}
