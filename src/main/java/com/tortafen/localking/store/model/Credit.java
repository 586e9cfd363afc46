package com.tortafen.localking.store.model;

/**
 * Card data as sent to the store, serialised with Gson and encrypted before sending.
 */
public class Credit {

	/**
	 * Gson writes these field names as the JSON keys, so renaming a field changes what is sent.
	 */
	private String cardno;
	private String cvc2;
	private String expire;

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCvc2(String cvc2) {
		this.cvc2 = cvc2;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}
}
