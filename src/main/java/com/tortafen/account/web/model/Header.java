/*
 * Holds one key/value string pair set at construction and exposed through read-only getters.
 */
package com.tortafen.account.web.model;

public class Header {
	private String Key = "";
	private String Value = "";

	public Header(String key, String value) {
		this.Key = key;
		this.Value = value;
	}

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
}
