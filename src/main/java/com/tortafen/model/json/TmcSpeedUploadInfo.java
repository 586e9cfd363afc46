/*
 * Serialises one batch of cached speed records and a device value into the request body
 * {"input_code": mPassCode, "input_datas": [{"str_Array": ..., "did": ...}]}, where mPassCode
 * comes from WebPostImpl.
 */
package com.tortafen.model.json;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class TmcSpeedUploadInfo extends WebPostImpl {
	String mStrArray;
	String mDid;

	public TmcSpeedUploadInfo(String strTmcInfo, String did) {
		mStrArray = strTmcInfo;
		mDid = did;
	}

	@Override
	public String getJSONResult() {
		String jsonResult = null;
		try {
			JSONStringer jStr = new JSONStringer();

			jStr.object();
			jStr.key("input_code").value(mPassCode);

			// add inputdata
			jStr.key("input_datas").array();
			{
				jStr.object();
				{
					jStr.key("str_Array").value(mStrArray);
					jStr.key("did").value(mDid);
				}
				jStr.endObject();
			}
			jStr.endArray();
			jStr.endObject();

			// create to json
			jsonResult = jStr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when JSONStringer throws, so callers receive null instead of a partial body.
		return jsonResult;
	}

}
