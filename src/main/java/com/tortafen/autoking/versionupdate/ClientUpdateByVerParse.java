/*
 * Turns the output_data array of the update check into ClientUpdate objects with Gson; the object
 * form of parsingData is left empty.
 */
package com.tortafen.autoking.versionupdate;

import com.google.gson.Gson;
import com.tortafen.autoking.common.web.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The updates offered (output_data: one ClientUpdate each; none when the installed version is the
 * newest).
 */
public class ClientUpdateByVerParse extends WebResultAbstract {

	private List<ClientUpdate> mClientUpdates;

	public ClientUpdateByVerParse(String jsonData) {
		super(jsonData, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		// Gson fills ClientUpdate[] by the SerializedName keys, and the ArrayList copy makes the
		// list resizable, which Arrays.asList alone is not.
		mClientUpdates = new ArrayList<>(Arrays.asList(new Gson().fromJson(dataArray.toString(), ClientUpdate[].class)));
	}

	public List<ClientUpdate> getClientUpdates() {
		// Callers get an empty list, never null, when no array has been parsed.
		return mClientUpdates == null ? new ArrayList<ClientUpdate>() : mClientUpdates;
	}
}
