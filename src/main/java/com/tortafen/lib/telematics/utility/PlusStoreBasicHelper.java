/*
 * Filters and searches lists of store items using the type and purchase tests in
 * PlusStoreBasicItem.Helper. One method builds a list of network-service items that need
 * attention. The rest return the first match in list order, or a boolean. Null or empty lists
 * yield null or false, except checkPurchaseOrUseRecordsPlatform, which yields true.
 */
package com.tortafen.lib.telematics.utility;

import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;

import java.util.ArrayList;

public class PlusStoreBasicHelper {

	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	public static long DAY_7 = 604800000;
	static String TAG = "PlusStoreBasicHelper";
	/**
	 * Expects a non-null list, since the for-each reads it directly. Bought items that are not
	 * auto-renewing are kept when they expire within DAY_7. Unbought items are kept when
	 * getCanBuyUseRecords is true.
	 */
	public static ArrayList<PlusStoreBasicItem> getNetworkServicesRelatedItemsMaturity(ArrayList<PlusStoreBasicItem> originalItems) {
		ArrayList<PlusStoreBasicItem> list = new ArrayList<>();
		for (PlusStoreBasicItem item : originalItems) {
			if (PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(item)) {
				if (PlusStoreBasicItem.Helper.getBuyableHasBuy(item)) {
					if (!item.getAutoRenewing()) {
						// remaining time until expiry in milliseconds
						long time = item.getLimitTimeEpoch() * 1000L - System.currentTimeMillis();
						// getLimitTimeEpoch is in seconds, hence the × 1000. An expiry three days
						// away gives about 259,200,000, which is below DAY_7, so the item is
						// added.
						DebugHelper.log(TAG, "time:" + time);

						// A past expiry gives a negative time, which is also below DAY_7, so
						// expired items are included too.
						if (time < DAY_7) {
							DebugHelper.log(TAG, "剩7天到期");
							list.add(item);
						} else
							DebugHelper.log(TAG, "超過7天到期");
					} else
						DebugHelper.log(TAG, "剩7天到期,但有開自動續約");

				} else {//可以嘗試 or 體驗
					if (PlusStoreBasicItem.Helper.getCanBuyUseRecords(item)) {
						DebugHelper.log(TAG, "檢查是否已超過使用期,並可購買");
						list.add(item);
					}
				}
			}
		}
		return list;
	}

	/** 檢查 平台 是否已購買或可試用
	 * @param platformItems 輸入 平台 list
	 * @return true 已購買或可試用,或 list 為空 false 其他
	 */
	public static boolean checkPurchaseOrUseRecordsPlatform(ArrayList<PlusStoreBasicItem> platformItems) {

		// A null or empty list returns true, treating no platform data as allowed.
		if (platformItems != null && platformItems.size() > 0) {
			for (PlusStoreBasicItem item : platformItems) {
				if (PlusStoreBasicItem.Helper.isPlatformType(item)) {
					if (PlusStoreBasicItem.Helper.getBuyableHasBuy(item) || PlusStoreBasicItem.Helper.getCanBuyUseRecords(item)) {
						return true;
					}
				}
			}
			// Reached only when the list had items but no platform item was bought or trialable.
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the first item passing checkPlatformAndNoPurchase, or null when none pass or the
	 * list is null or empty.
	 */
	public static PlusStoreBasicItem getPlatformMonthAndNoPurchase(ArrayList<PlusStoreBasicItem> platformItems) {

		if(platformItems != null && platformItems.size() > 0){
			for(PlusStoreBasicItem item: platformItems){
				if(PlusStoreBasicItem.Helper.checkPlatformAndNoPurchase(item)){
					return item;
				}
			}
		}
		return null;
	}

	public static PlusStoreBasicItem getPlatformMonthAndNoPurchaseOrUseRecords(ArrayList<PlusStoreBasicItem> platformItems) {

		if(platformItems != null && platformItems.size() > 0){
			for(PlusStoreBasicItem item: platformItems){
				if(PlusStoreBasicItem.Helper.checkPlatformAndNoPurchaseOrUseRecords(item)){
					return item;
				}
			}
		}
		return null;
	}

	public static PlusStoreBasicItem getCombinedServicesAndNoPurchaseOrUseRecords(ArrayList<PlusStoreBasicItem> items){

		if(items != null && items.size() > 0){
			for(PlusStoreBasicItem item: items){
				if(PlusStoreBasicItem.Helper.checkCombinedServicesAndNoPurchaseOrUseRecords(item)){
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike checkPurchaseOrUseRecordsPlatform, this ignores trial records and returns false for
	 * an empty list.
	 */
	public static boolean checkPurchasePlatform(ArrayList<PlusStoreBasicItem> items){
		if (items != null && items.size() > 0) {
			for (PlusStoreBasicItem item : items) {
				if (PlusStoreBasicItem.Helper.isPlatformType(item))
					if(PlusStoreBasicItem.Helper.getBuyableHasBuy(item)){
						return true;
					}
			}
		}
		return false;
	}

	public static boolean checkPurchaseCombinedServices(ArrayList<PlusStoreBasicItem> items){
		if (items != null && items.size() > 0) {
			for (PlusStoreBasicItem item : items) {
				if (PlusStoreBasicItem.Helper.isCombinedServicesType(item))
					if(PlusStoreBasicItem.Helper.getBuyableHasBuy(item)){
						return true;
					}
			}
		}
		return false;
	}

	/**
	 * Returns the first platform item whether or not it was bought.
	 */
	public static PlusStoreBasicItem getPlatformItem(ArrayList<PlusStoreBasicItem> items){
		if (items != null && items.size() > 0) {
			for (PlusStoreBasicItem item : items) {
				if (PlusStoreBasicItem.Helper.isPlatformType(item)){
					return item;
				}
			}
		}
		return null;
	}
}
