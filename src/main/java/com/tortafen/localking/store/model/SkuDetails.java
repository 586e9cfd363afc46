package com.tortafen.localking.store.model;

/**
 * One product as listed by GetSkuDetails. type is "inapp" or "subs".
 */
public class SkuDetails {

	private String productId;
	private String type;
	private String title;
	private String price;
	/**
	 * An int, so a reply without a numeric price leaves it at 0 rather than null.
	 */
	private int priceInt;
	private String discount;

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public int getPriceInt() {
		return priceInt;
	}

	public String getDiscount() {
		return discount;
	}
}
