/*
 * Holds a pass code for outgoing web requests, empty by default, and leaves building the JSON body
 * to subclasses.
 */
package com.tortafen.lib.telematics.model;

public abstract class BaseWebPostData {
	static final String TAG = "BaseWebPostData";

	protected String mPassCode = "";

	public void setPassCode(String passCode) {
		mPassCode = passCode;
	}

	public String getPassCode() {
		return mPassCode;
	}

	public boolean hasPassCode() {
		return mPassCode != null && mPassCode.length() > 0;
	}

	public abstract String getJsonResult();
}
