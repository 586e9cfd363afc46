package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VerifyCredit2: checks a card and stores it for this device. The card travels encrypted.
 */
public class VerifyCredit2Requset extends BaseStoreRequest {

	String mCredit;
	String mPackageName;
	String mHardwarekey;

	public VerifyCredit2Requset(Context context, String encryptedCredit, String packageName, String hardwarekey) {
		mCredit = encryptedCredit;
		mPackageName = packageName;
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// credit goes out exactly as given. Nothing here encrypts it, so it must be encrypted
		// before construction.
		return new JSONObject().put("credit", mCredit).put("packageName", mPackageName).put("hardwarekey", mHardwarekey);
	}
}
