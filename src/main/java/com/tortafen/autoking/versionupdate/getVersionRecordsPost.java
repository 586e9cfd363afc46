/*
 * Builds {"input_code", "input_datas":[{"PackageName"}]} for the version-history request, naming
 * this app's own package as UtilityApi.AppInfo reports it.
 */
package com.tortafen.autoking.versionupdate;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Asks for the version history (release notes) of this app.
 */
public class getVersionRecordsPost extends WebPostImpl {

	private Context mContext;

	public getVersionRecordsPost(Context context) {
		mContext = context;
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
					js.key("PackageName").value(UtilityApi.AppInfo.getAppPackageName(mContext));
				}
				js.endObject();
			}
			js.endArray();
			js.endObject();
			content = js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// When a JSONException is thrown, null is returned instead of a body.
			content = null;
		}
		return content;
	}
}
