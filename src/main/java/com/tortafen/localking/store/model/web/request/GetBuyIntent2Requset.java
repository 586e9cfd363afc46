/*
 * Builds the GetBuyIntent2 body from an Order serialised by Gson, so Order's field names are the
 * keys, plus the package name held on the CardUser.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetBuyIntent2: pays an order with the payment setting stored for the device.
 */
public class GetBuyIntent2Requset extends BaseStoreRequest {

	CardUser mCardUser;
	Order mOrder;

	public GetBuyIntent2Requset(Context context, CardUser cardUser, Order order) {
		mCardUser = cardUser;
		mOrder = order;
	}

	@Override
	JSONObject getInputData() throws JSONException {
		// packageName is the client-only value set by setPackageNameAndBase64PublicKey. If it was
		// never set, put with null leaves the key out.
		return new JSONObject(new Gson().toJson(mOrder)).put("packageName", mCardUser.getPackageName());
	}
}
