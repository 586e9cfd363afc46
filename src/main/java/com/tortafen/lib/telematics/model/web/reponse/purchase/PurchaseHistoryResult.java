/*
 * Turns a purchase-history reply's data array into PurchaseHistoryInfo objects, skipping null
 * entries.
 */
package com.tortafen.lib.telematics.model.web.reponse.purchase;

import com.tortafen.lib.telematics.model.purchase.PurchaseHistoryInfo;
import com.tortafen.lib.telematics.model.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class PurchaseHistoryResult extends BaseWebResponseData {

	ArrayList<PurchaseHistoryInfo> mData;

	public PurchaseHistoryResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		ArrayList<PurchaseHistoryInfo> list = new ArrayList<>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				if (!jArray.isNull(i)) {
					list.add(new PurchaseHistoryInfo(jArray.getJSONObject(i)));
				}
			}
			// Assigned only after every entry has parsed, so an entry that is not an object leaves
			// mData null instead of a partial list.
			mData = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the reply could not be read.
	 */
	public ArrayList<PurchaseHistoryInfo> getData() {
		return mData;
	}
}
