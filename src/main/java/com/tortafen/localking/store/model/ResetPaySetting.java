package com.tortafen.localking.store.model;

/**
 * What ResetPaySetting clears: the stored card only, or the card and the invoice data.
 */
public class ResetPaySetting {

	/**
	 * Sent as chsType by ResetPaySettingRequset. No other values are defined here.
	 */
	public static final int SET_DEL_CARD_NUMBER = 1;
	public static final int SET_DEL_ALL = 2;
}
