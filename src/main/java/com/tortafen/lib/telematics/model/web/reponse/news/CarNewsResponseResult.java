/*
 * Turns a news-list reply's data array into CarNewsItem objects, one for each non-null entry, each
 * starting unread.
 */
package com.tortafen.lib.telematics.model.web.reponse.news;

import com.tortafen.lib.telematics.db.news.CarNewsItem;
import com.tortafen.lib.telematics.model.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class CarNewsResponseResult extends BaseWebResponseData {

	ArrayList<CarNewsItem> mList;

	public CarNewsResponseResult(String jsonString) {
		super(jsonString);
	}

	@Override
	public void parsingData(JSONArray jArray) {
		ArrayList<CarNewsItem> list = new ArrayList<>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				if (!jArray.isNull(i)) {
					list.add(new CarNewsItem(jArray.getJSONObject(i)));
				}
			}
			// This is set only after every entry has parsed, so one entry that is not an object
			// leaves mList null rather than partly filled.
			mList = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the reply could not be read.
	 */
	public ArrayList<CarNewsItem> getList() {
		return mList;
	}
}
