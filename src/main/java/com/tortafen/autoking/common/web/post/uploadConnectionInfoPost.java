/*
 * Builds the JSON body that uploads device identifiers. It holds the inherited pass code plus one
 * input_datas object with the IMSI, Android ID, MAC address and serial. Each value is fetched from
 * UtilityApi at the moment getJSONResult runs.
 */
package com.tortafen.autoking.common.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

public class uploadConnectionInfoPost extends WebPostImpl {

	private Context mContext;

	/**
	 * This is the only constructor, so mPassCode keeps whatever value WebPostImpl gives it.
	 */
	public uploadConnectionInfoPost(Context context) {
		super();
		mContext = context;
	}

	@Override
	public String getJSONResult() {
		String content;

		JSONStringer js;

		try {
			js = new JSONStringer();

			js.object();

			js.key("input_code").value(mPassCode);

			js.key("input_datas");
			js.array();
			{
				js.object();
				{
					js.key("imsi").value(UtilityApi.getIMSI(mContext));
                    js.key("android_id").value(UtilityApi.getAndroidId(mContext));
                    js.key("mac_address").value(UtilityApi.getMacAddr());
                    js.key("Build_SERIAL").value(UtilityApi.getDeviceSERIAL(mContext));
				}
				js.endObject();
			}
			js.endArray();

			js.endObject();

			content = js.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error yields null, matching the other post builders.
			content = null;
		}

		return content;
	}

}
