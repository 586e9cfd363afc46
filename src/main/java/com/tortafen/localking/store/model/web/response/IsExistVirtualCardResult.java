package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;

/**
 * Reply of IsExistVirtualCard; code 1: a virtual account is bound (with the buyer and invoice data), -2/-9: none.
 */
public class IsExistVirtualCardResult extends BaseWebResult {

	CardUser mCardUser;

	public IsExistVirtualCardResult(String jsonString) {
		super(jsonString);
	}

	public CardUser getCardUser() {
		return mCardUser;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		// Only output_data's first element is read; the buyer and invoice data come with it.
		mCardUser = first(jArray, CardUser.class);
	}
}
