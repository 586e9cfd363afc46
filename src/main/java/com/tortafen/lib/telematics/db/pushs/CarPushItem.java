/*
 * Holds one push message with its id, title, content and read flag, as built from database rows.
 * The nested Helper instead stores a new message in the news database, wrapped as a CarNewsItem.
 */
package com.tortafen.lib.telematics.db.pushs;

import android.content.Context;

import com.tortafen.lib.telematics.db.news.CarNewsDbAdapter;
import com.tortafen.lib.telematics.db.news.CarNewsItem;

public class CarPushItem {
	long mId;
	String mPushTitle;
	String mPushContent;
	boolean hasRead;
	
	
	public CarPushItem(long id, String pushTitle, String pushContent) {
		mId = id;
		mPushTitle = pushTitle; 
		mPushContent = pushContent;
	}
	
	/**
	 * Only 1 means read; the -1 written for new rows and any other value give false.
	 */
	public void setHasRead(int hasRead) {
		setHasRead( hasRead == 1 );
	}
	
	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public boolean getHasRead() {
		return hasRead;
	}

	public long getId() {
		return mId;
	}

	public String getPushTitle() {
		return mPushTitle;
	}

	public String getPushContent() {
		return mPushContent;
	}

	
	public static class Helper{
		public static void saveCarPushItemToCarNewsDB(final Context ctx,
				final String title, final String content) {
			// The id is the current time in whole seconds, so 5999 ms becomes 5.
			long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
			CarPushItem pushItem = new CarPushItem(currentTimeInSeconds, title,
					content);
			CarNewsItem newsItem = new CarNewsItem(pushItem);
			CarNewsDbAdapter.Helper.insert(ctx, newsItem);
		}
	}
}
