/*
 * Builds the VerifyBuyerSetting body by copying the buyer and invoice fields of a CardUser next to
 * the hardware key.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.CardUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VerifyBuyerSetting: stores the buyer and invoice settings of this device (no card data).
 */
public class VerifyBuyerSettingRequset extends BaseStoreRequest {

	CardUser mCardUser;
	String mHardwarekey;

	public VerifyBuyerSettingRequset(Context context, CardUser cardUser, String hardwarekey) {
		mCardUser = cardUser;
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// Fields are copied one by one rather than through Gson, so only these eleven keys can be
		// sent. A null getter value, such as an unset formula, makes put leave that key out.
		return new JSONObject()
				.put("hardwarekey", mHardwarekey)
				.put("buyer", mCardUser.getBuyer())
				.put("mobile", mCardUser.getMobile())
				.put("email", mCardUser.getEmail())
				.put("invoiceAddr", mCardUser.getInvoiceAddr())
				.put("formula", mCardUser.getFormula())
				.put("lovecode", mCardUser.getLovecode())
				.put("phoneBarCode", mCardUser.getPhoneBarCode())
				.put("citizenDigitalCertificate", mCardUser.getCitizenDigitalCertificate())
				.put("companyNo", mCardUser.getCompanyNo())
				.put("company", mCardUser.getCompany());
	}
}
