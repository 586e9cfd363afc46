package com.tortafen.localking.store.model;

/**
 * One bought item as listed by GetPurchases; its signature covers orderId + hardwareKey.
 */
public class PurchaseData {

	private String orderId;
	private String hardwareKey;
	private String sku;
	/**
	 * This covers orderId and hardwareKey, so both must stay exactly as received for the signature
	 * to check.
	 */
	private String signature;

	public String getOrderId() {
		return orderId;
	}

	public String getHardwareKey() {
		return hardwareKey;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
