/*
 * Turns a JSON array of entries into News objects holding each entry's title and url. The object
 * overload of parsingData reads nothing, and getNews returns an empty list when no array was
 * parsed.
 */
package com.tortafen.web.parse;

import com.tortafen.api.model.WebResultAbstract;
import com.tortafen.model.json.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCrawlerParse extends WebResultAbstract {

	private ArrayList<News> mNews;
	
	public NewsCrawlerParse( String jsonData ) {
		super ( jsonData, true );
	}
	
	public NewsCrawlerParse( JSONObject jsonData ) {
		super ( jsonData, true );
	}
	
	@Override
	public void parsingData(JSONObject jsonResult) {
	}

	@Override
	public void parsingData(JSONArray jsonResult) {
		// A fresh list is made on each call, so an earlier result is replaced rather than added
		// to.
		mNews = new ArrayList<News>();
		try {
			for ( int i = 0; i < jsonResult.length(); ++i ) {
				JSONObject object = jsonResult.getJSONObject(i);
				// optString gives an empty string for a missing key, so an entry without title or
				// url still yields a News.
				News news = new News( object.optString("title"), object.optString("url") );
				mNews.add( news );
			}
		} catch ( JSONException jsone ) {
			// An entry that is not an object stops the loop; the News built before it stay in
			// mNews.
			jsone.printStackTrace();
		}
	}
	
	public ArrayList<News> getNews() {
		// Callers never get null; before any array is parsed they get a new empty list.
		return mNews == null ? new ArrayList<News>() : mNews;
	}
}
