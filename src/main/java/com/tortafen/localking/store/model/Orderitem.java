/*
 * Write-only line of an order: a description and the price paid for it.
 */
package com.tortafen.localking.store.model;

/**
 * One line of an order.
 */
public class Orderitem {

	private String desc;
	private int payprice;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPayprice(int payprice) {
		this.payprice = payprice;
	}
}
