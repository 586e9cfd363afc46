/*
 * Turns a road-assistance reply's data array into RescueInfo contacts, leaving out null entries.
 */
package com.tortafen.lib.telematics.model.web.reponse.rescue;

import com.tortafen.lib.telematics.model.rescue.RescueInfo;
import com.tortafen.lib.telematics.model.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class CarAssistanceResult extends BaseWebResponseData {

	ArrayList<RescueInfo> mResults;

	public CarAssistanceResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		ArrayList<RescueInfo> list = new ArrayList<>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				if (!jArray.isNull(i)) {
					list.add(new RescueInfo(jArray.getJSONObject(i)));
				}
			}
			// Set only once the loop finishes, so an entry that is not an object leaves mResults
			// null rather than holding the contacts read so far.
			mResults = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the reply could not be read.
	 */
	public ArrayList<RescueInfo> getResults() {
		return mResults;
	}
}
