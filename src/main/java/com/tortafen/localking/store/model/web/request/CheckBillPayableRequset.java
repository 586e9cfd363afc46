/*
 * Builds the CheckBillPayable body from a card, invoice settings and a hardware key. Gson turns
 * Credit and Invoicedata into nested JSON objects.
 */
package com.tortafen.localking.store.model.web.request;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.Buyer;
import com.tortafen.localking.store.model.Credit;
import com.tortafen.localking.store.model.Invoicedata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckBillPayable: can this card and invoice pay? (Nothing calls it.)
 */
public class CheckBillPayableRequset extends BaseStoreRequest {

	Credit mCredit;
	Invoicedata mInvoicedata;
	String mHardwarekey;

	public CheckBillPayableRequset(Credit credit, Buyer buyer, Invoicedata invoicedata, String hardwarekey) {
		mCredit = credit;
		mInvoicedata = invoicedata;
		mHardwarekey = hardwarekey;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		Gson gson = new Gson();
		// The Gson output is parsed again with JSONObject so that card and invoice nest as objects
		// rather than as quoted strings. Gson omits null fields, so unset invoice values are left
		// out.
		return new JSONObject().put("credit", new JSONObject(gson.toJson(mCredit)))
				.put("invoicedata", new JSONObject(gson.toJson(mInvoicedata)))
				.put("hardwarekey", mHardwarekey);
	}
}
