/*
 * Holds one process-wide set of four version strings (firmware, software, media, bluetooth) that
 * other code fills through the setters and DeviceInfoPost later reads. Each getter passes its
 * value through UtilityApi.adjustNull before returning it.
 */
package com.tortafen.autoking.common.web.model;

import com.tortafen.account.utility.UtilityApi;

public class DeviceInformation {
	
	private static DeviceInformation mInstance;
	String mFirmware;
	String mSoftware;
	String mMedia;
	String mBluetooth;
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 * Values set through one reference are therefore seen through all others.
	 */
	public static DeviceInformation getInstance() {
		if(mInstance == null)
			mInstance = new DeviceInformation();
		return mInstance;
	}
	private DeviceInformation() {
	}
	
	public void setFirmware(String firmware) {
		this.mFirmware = firmware;
	}
	
	public void setSoftware(String software) {
		this.mSoftware = software;
	}
	
	public void setMedia(String media) {
		this.mMedia = media;
	}
	
	public void setBluetooth(String bluetooth) {
		this.mBluetooth = bluetooth;
	}

	public String getFirmware() {
		return UtilityApi.adjustNull(mFirmware);
	}

	public String getSoftware() {
		return UtilityApi.adjustNull(mSoftware);
	}

	public String getMedia() {
		return UtilityApi.adjustNull(mMedia);
	}

	public String getBluetooth() {
		return UtilityApi.adjustNull(mBluetooth);
	}

}
