package com.tortafen.lib.telematics.model.web.reponse.market;

import com.tortafen.lib.telematics.model.BaseWebResponseData;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's items and what the device has bought of them. Kept with Gson by the account
 * settings, so it holds only plain fields.
 */
public class PlusStoreBasicServiceResult extends BaseWebResponseData {

	/**
	 * The market tabs: apps, coupons and store services, network (traffic, platform and car
	 * networking) plans.
	 */
	public enum ShowType {
		APPS, COUPONS, NETWORK
	}

	/**
	 * Null until parsingData or the setter fills it; the filtering getter below loops over it, so
	 * it must be set first.
	 */
	ArrayList<PlusStoreBasicItem> mPlusStoreBasicItems;

	public PlusStoreBasicServiceResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		// Made before the loop, so an unreadable element keeps the items read before it instead of
		// leaving the list null.
		mPlusStoreBasicItems = new ArrayList<>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				// JSON nulls in the array are skipped.
				if (!jArray.isNull(i)) {
					mPlusStoreBasicItems.add(new PlusStoreBasicItem(jArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<PlusStoreBasicItem> getPlusStoreBasicItems() {
		return mPlusStoreBasicItems;
	}

	public void setPlusStoreBasicItems(ArrayList<PlusStoreBasicItem> items) {
		mPlusStoreBasicItems = items;
	}

	/**
	 * The items of one tab, leaving out the item of the showing app itself (packageName).
	 */
	public List<PlusStoreBasicItem> getPlusStoreBasicItems(String packageName, ShowType showType) {
		List<PlusStoreBasicItem> list = new ArrayList<>();
		for (PlusStoreBasicItem item : mPlusStoreBasicItems) {
			// A null packageName hides nothing.
			if (packageName != null && packageName.equals(item.getPackageName())) {
				continue;
			}
			boolean shown;
			switch (showType) {
				case APPS:
					shown = PlusStoreBasicItem.Helper.isAppType(item);
					break;
				case COUPONS:
					shown = PlusStoreBasicItem.Helper.isCouponType(item);
					break;
				// NETWORK, the only value reaching here, also takes old-customer items.
				default:
					shown = PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(item) || PlusStoreBasicItem.Helper.isOldCustomerType(item);
			}
			if (shown) {
				list.add(item);
			}
		}
		return list;
	}
}
