package com.tortafen.lib.telematics.db.news;

import com.tortafen.lib.telematics.db.pushs.CarPushItem;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One car news entry, from the server's news list or from a saved push message.
 */
public class CarNewsItem {
	long mNid;
	String mTitle;
	String mDescription;
	String mUrl;
	int mUrlType;
	long mReleaseEpochSecs;
	int mRecipient;
	boolean mHasRead;

	/**
	 * Package-private: only the adapter rebuilds items from rows, keeping their stored read mark.
	 */
	CarNewsItem(long nid, String title, String description, String url, int urlType, long releaseEpochSecs, int recipient, boolean hasRead) {
		mNid = nid;
		mTitle = title;
		mDescription = description;
		mUrl = url;
		mUrlType = urlType;
		mReleaseEpochSecs = releaseEpochSecs;
		mRecipient = recipient;
		mHasRead = hasRead;
	}

	public CarNewsItem(JSONObject obj) {
		// Missing keys give 0 or ""; server items always start unread, and insertEntry keeps an
		// existing row's mark.
		this(obj.optLong("nid"), obj.optString("title", ""), obj.optString("description", ""), obj.optString("url", ""),
				obj.optInt("urlType"), obj.optLong("releaseEpochSecs"), obj.optInt("recipient"), false);
	}

	/**
	 * A push message kept as news: its id (seconds since the epoch) is both the news id and the
	 * release time, and it links to nothing.
	 */
	public CarNewsItem(CarPushItem pushItem) {
		// A push id equal to a server news id shares its key, so whichever is stored first stays.
		this(pushItem.getId(), pushItem.getPushTitle(), pushItem.getPushContent(), "", 0, pushItem.getId(), 0, pushItem.getHasRead());
	}

	public long getNid() {
		return mNid;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getUrlType() {
		return mUrlType;
	}

	public long getReleaseEpochSecs() {
		return mReleaseEpochSecs;
	}

	public int getRecipient() {
		return mRecipient;
	}

	public boolean getHasRead() {
		return mHasRead;
	}

	public void setHasRead(boolean hasRead) {
		mHasRead = hasRead;
	}

	public static class Helper {
		/**
		 * 0 for an empty list.
		 */
		public static long findTheLargestNid(ArrayList<CarNewsItem> list) {
			// Starting at 0 means ids that are all negative also give 0.
			long largest = 0;
			for (CarNewsItem item : list) {
				largest = Math.max(largest, item.getNid());
			}
			return largest;
		}

		public static String getTimeFormat(long epochSecs) {
			// Seconds times 1000 for Date's milliseconds, shown in the device's time zone; a new
			// formatter each call, as SimpleDateFormat isn't thread-safe.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(epochSecs * 1000L));
		}
	}
}
