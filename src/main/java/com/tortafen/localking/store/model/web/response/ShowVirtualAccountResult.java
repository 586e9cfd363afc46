/*
 * Keeps the first output_data element, read as a VirtualAccount; callers get it from
 * getVirtualAccount, and the field stays null until parsingData has run.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.VirtualAccount;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;

/**
 * Reply of ShowVirtualAccount; code 1: the account (bank, number, balance), -2/-9: none.
 */
public class ShowVirtualAccountResult extends BaseWebResult {

	VirtualAccount mVirtualAccount;

	public ShowVirtualAccountResult(String jsonString) {
		super(jsonString);
	}

	public VirtualAccount getVirtualAccount() {
		return mVirtualAccount;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		mVirtualAccount = first(jArray, VirtualAccount.class);
	}
}
