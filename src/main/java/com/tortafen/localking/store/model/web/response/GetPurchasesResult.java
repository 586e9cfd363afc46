/*
 * Turns each output_data object of a purchases reply into three lists kept in step by index: the
 * product ID, the whole object read into PurchaseData by Gson, and the signature. An element that
 * is not an object is skipped in all three lists at once, so index i of each list always refers to
 * the same purchase.
 */
package com.tortafen.localking.store.model.web.response;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.web.BaseWebResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of GetPurchases: one output_data element per bought item (productId, orderId,
 * hardwareKey, signature), given as three parallel lists.
 */
public class GetPurchasesResult extends BaseWebResult {

	/**
	 * Null until parsingData runs; each call replaces all three lists with new ones.
	 */
	ArrayList<String> mPurchaseItemList;
	ArrayList<PurchaseData> mPurchaseDataList;
	ArrayList<String> mSignatureList;

	public GetPurchasesResult(String jsonString) {
		super(jsonString);
	}

	public ArrayList<String> getPurchaseItemList() {
		return mPurchaseItemList;
	}

	public ArrayList<PurchaseData> getPurchaseDataList() {
		return mPurchaseDataList;
	}

	public ArrayList<String> getSignatureList() {
		return mSignatureList;
	}

	@Override
	public void parsingData(JSONArray jArray) {
		mPurchaseItemList = new ArrayList<String>();
		mPurchaseDataList = new ArrayList<PurchaseData>();
		mSignatureList = new ArrayList<String>();
		Gson gson = new Gson();
		// A null array leaves the three lists empty.
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			JSONObject obj = jArray.optJSONObject(i);
			if (obj != null) {
				// optString turns a missing productId or signature into an empty string, so the
				// list sizes still match.
				mPurchaseItemList.add(obj.optString("productId"));
				mPurchaseDataList.add(gson.fromJson(obj.toString(), PurchaseData.class));
				mSignatureList.add(obj.optString("signature"));
			}
		}
	}
}
