/*
 * Keeps the first output_data element, read as a CardUser, so stored invoice data arrive in the
 * same type as the card and virtual card replies.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;

/**
 * Reply of IsExistInvoice; code 1: invoice data are stored, -2/-9: none.
 */
public class IsExistInvoiceResult extends BaseWebResult {

	CardUser mCardUser;

	public IsExistInvoiceResult(String jsonString) {
		super(jsonString);
	}

	public CardUser getCardUser() {
		return mCardUser;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		mCardUser = first(jArray, CardUser.class);
	}
}
