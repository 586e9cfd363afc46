package com.tortafen.model.json;

/**
 * One news feed entry: its title and the page it links to.
 */
public class News {

	private final String mTitle;
	private final String mUrl;

	/**
	 * The title and URL are kept as given, with no null check.
	 */
	public News(String title, String url) {
		mTitle = title;
		mUrl = url;
	}
}
