/*
 * Write-only purchase record whose fields are read only through Gson. GetBuyIntent2Requset
 * serialises it and adds packageName, so each field name is a key of the request, and renaming one
 * changes what the store receives.
 */
package com.tortafen.localking.store.model;

/**
 * One purchase as sent to GetBuyIntent2. payType: 1 credit card, 2 virtual account (ATM).
 */
public class Order {

	private String hardwarekey;
	private String productId;
	private String periodS;
	/**
	 * Unlike the String fields, amount and payType are primitives, so Gson always sends them, as 0
	 * when never set.
	 */
	private int amount;
	private String buyer;
	private String mobile;
	private String email;
	private String address;
	private int payType;

	public void setHardwarekey(String hardwarekey) {
		this.hardwarekey = hardwarekey;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPeriodS(String periodS) {
		this.periodS = periodS;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
