/*
 * Turns a list of car brands, each with its model names, into CarModelServer objects. The expected
 * shape is [{"brands":[{"name":...,"models":[...]}]}]. Anything missing, or not an object, is
 * skipped rather than failing.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.model.CarModelServer;
import com.tortafen.api.model.WebResultAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarBrandModelParse extends WebResultAbstract {

	public static final String JSON_KEY_BRANDS = "brands";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_MODELS = "models";
	
	public ArrayList<CarModelServer> mCarModelServers;
	
	public GetCarBrandModelParse(String strJsonResult) {
		super(strJsonResult, true);
	}

	public GetCarBrandModelParse(JSONObject jsonObject) {
		super(jsonObject, true);
	}

	@Override
	public void parsingData(JSONObject rootJson) {

	}

	@Override
	public void parsingData(JSONArray resultJSONArray) {
		JSONObject obj;
		JSONObject brandJson;
		JSONArray brandsJSONArray;
		JSONArray modelJSONArray;

		// The list is rebuilt on every call, so an earlier parse is discarded.
		mCarModelServers = new ArrayList<>();

		try {
			obj = resultJSONArray.optJSONObject(0);
			if (obj != null) {

				// A missing brands key yields null, and the loop condition then ends at once.
				brandsJSONArray = obj.optJSONArray(JSON_KEY_BRANDS);
				for (int i = 0; brandsJSONArray != null && i < brandsJSONArray.length(); i++) {

					brandJson = brandsJSONArray.optJSONObject(i);
					if (brandJson != null) {
						String name = brandJson.optString(JSON_KEY_NAME);
						ArrayList<String> models = new ArrayList<>();
						modelJSONArray = brandJson.optJSONArray(JSON_KEY_MODELS);

						for (int j = 0; modelJSONArray != null && j < modelJSONArray.length(); j++) {
							// Each model is stored via toString, so {"name":"X","models":["A",2]}
							// gives CarModelServer("X", ["A","2"]).
							models.add(modelJSONArray.get(j).toString());
						}

						CarModelServer mCarModelServer = new CarModelServer(name, models);
						mCarModelServers.add(mCarModelServer);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a fresh empty list when parsingData never ran; otherwise it returns the field's own
	 * list, so changes by callers show in the field.
	 */
	public ArrayList<CarModelServer> getCarModelServers() {
		return mCarModelServers == null ? new ArrayList<CarModelServer>() : mCarModelServers;
	}
}
