/*
 * Reads the output_data array of the version-history answer into VersionRecord items, one for each
 * element that is a JSON object. Elements that are not objects are skipped, so the record count
 * can be smaller than the array length.
 */
package com.tortafen.autoking.versionupdate;

import com.tortafen.autoking.common.web.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The version history: one record (version name, release date, what changed) per output_data item.
 */
public class getVersionRecordParse extends WebResultAbstract {

	public static class VersionRecord {
		public final String mVersionName;
		public final String mReleaseDate;
		public final String mDescription;

		/**
		 * optString yields an empty string for a missing key, so none of the three fields is null.
		 */
		VersionRecord(JSONObject obj) {
			mVersionName = obj.optString("VersionName");
			mReleaseDate = obj.optString("ReleaseDate");
			mDescription = obj.optString("Description");
		}
	}

	private List<VersionRecord> mVersionRecords;

	public getVersionRecordParse(String jsonData) {
		super(jsonData, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		// The list is rebuilt on each call, so a later array replaces any earlier records.
		mVersionRecords = new ArrayList<>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject obj = dataArray.optJSONObject(i);
			if (obj != null) {
				mVersionRecords.add(new VersionRecord(obj));
			}
		}
	}

	public List<VersionRecord> getVersionRecords() {
		// The result is empty, not null, before any array has been parsed.
		return mVersionRecords == null ? new ArrayList<VersionRecord>() : mVersionRecords;
	}
}
