/*
 * Builds the update-check body {"input_code", "input_datas":[{"HardwareKey", "PackageName",
 * "VersionCode"}]}. The version code is read from the package manager for mPackageName each time
 * getJSONResult runs, so an install made after construction is still reflected.
 */
package com.tortafen.autoking.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Asks for the updates of a package newer than the version installed on this device (version
 * code 0 when it is not installed).
 */
public class ClientUpdateByVerPost extends WebPostImpl {

	private Context mContext;
	private String mPackageName;

	public ClientUpdateByVerPost(Context context, String packageName) {
		mContext = context;
		mPackageName = packageName;
	}

	/**
	 * The versionCode field is deprecated on newer platform levels, hence the suppression; when
	 * the package is not found on the device, 0 is reported.
	 */
	@SuppressWarnings("deprecation")
	private int getInstalledVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public String getJSONResult() {
		String content;
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			js.key("input_code").value(mPassCode);
			js.key("input_datas");
			js.array();
			{
				js.object();
				{
					js.key("HardwareKey").value(UtilityApi.getIMSI(mContext));
					js.key("PackageName").value(mPackageName);
					// The key HardwareKey carries the IMSI value read through UtilityApi.
					js.key("VersionCode").value(getInstalledVersionCode());
				}
				js.endObject();
			}
			js.endArray();
			js.endObject();
			content = js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}
}
