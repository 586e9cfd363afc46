package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;

/**
 * Reply of IsExistCardUser; code 1: a card is stored (masked, with the buyer and invoice data), -2/-9: none.
 */
public class IsExistCardUserResult extends BaseWebResult {

	CardUser mCardUser;

	public IsExistCardUserResult(String jsonString) {
		super(jsonString);
	}

	public CardUser getCardUser() {
		return mCardUser;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		// Only output_data's first element is read; a reply without a stored card has none to
		// give.
		mCardUser = first(jArray, CardUser.class);
	}
}
