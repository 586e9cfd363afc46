/*
 * Builds the JSON body for a device report. It holds the pass code under input_code and a
 * one-element input_datas array. That element carries the IMSI and IMEI, the four
 * DeviceInformation strings, the CPU core count, the system version and the installed version of
 * six named packages. getJSONResult returns null if the JSON writer throws.
 */
package com.tortafen.autoking.common.web.post;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.common.web.model.DeviceInformation;

import org.json.JSONException;
import org.json.JSONStringer;

public class DeviceInfoPost extends WebPostImpl{

	private Context mContext;
	private DeviceInformation mDeviceInformation;

	public DeviceInfoPost(Context context, DeviceInformation mDeviceInformation) {
		this.mContext = context;
		this.mDeviceInformation = mDeviceInformation;
	}
	
	/**
	 * mPassCode is inherited from WebPostImpl. The two-argument constructor leaves it at whatever
	 * the base class holds.
	 */
	public DeviceInfoPost(Context context, DeviceInformation mDeviceInformation, String passCode) {
		this.mContext = context;
		this.mDeviceInformation = mDeviceInformation;
		this.mPassCode = passCode;
	}

    @Override
	public String getJSONResult() {
		String content = null;
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			
			// JSONStringer calls must nest strictly: each key needs a value, and each array or
			// object must be closed before its parent. Breaking that order throws JSONException
			// and yields null.
			js.key("input_code").value(mPassCode);
			
			js.key("input_datas");
			// The array always holds exactly one object.
			js.array();
			{
				js.object();
				{
					js.key("imsi").value(UtilityApi.getIMSI(mContext));
					js.key("imei").value(UtilityApi.getDeviceIMEI(mContext));
					
					js.key("firmware").value(mDeviceInformation.getFirmware());
					js.key("software").value(mDeviceInformation.getSoftware());
					js.key("media").value(mDeviceInformation.getMedia());
					js.key("bluetooth").value(mDeviceInformation.getBluetooth());
					js.key("core").value(Utility.getNumberOfCPUCores());
					js.key("system").value(Utility.getSystemVersion());
					
					// Each lookup queries the PackageManager. A package that is not installed
					// yields the fallback text rather than an exception.
					js.key("launcher").value(getVersionNameByPackageName("com.android.launcher"));
					js.key("autoking").value(getVersionNameByPackageName("com.tortafen.autoking"));
					js.key("naviking").value(getVersionNameByPackageName("com.tortafen.naviking3d"));
					js.key("autokingvr").value(getVersionNameByPackageName("com.ts.tts_touch"));
					js.key("installer").value(getVersionNameByPackageName("com.tortafen.installer"));
					js.key("ts3561").value(getVersionNameByPackageName("com.ts.MainUI"));
				}
				js.endObject();
			}
			js.endArray();
			
			js.endObject();
			
			content = js.toString();
		} catch (JSONException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return content;
	}
	
	 /**
	  * Returns the package's versionName. If the package is absent, it returns a fixed Chinese
	  * text meaning "not yet installed".
	  */
	 private String getVersionNameByPackageName(String packageName){
		 String version = null;
		 try {
			    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			    version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
                // The missing package is logged as a non-fatal exception before the fallback is
                // used.
                DebugHelper.crashlyticsLogException(e);
				version = "尚未安裝";
			}
			
		return version;
	 }
}
