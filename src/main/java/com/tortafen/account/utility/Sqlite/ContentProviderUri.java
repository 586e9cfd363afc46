/*
 * Builds content URIs for the settings tables by placing a table name, and optionally a row id,
 * after a base URI made from the current authority. The authority starts as a fixed string but can
 * be replaced at runtime, and because every URI is rebuilt from it, a new authority applies from
 * the next call on. Entry holds the table and column names that the database helper also uses to
 * create its tables.
 */
package com.tortafen.account.utility.Sqlite;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tortafen.account.utility.SettingsManager;

public class ContentProviderUri {
	//Uri
	protected final static String CONTENT_AUTHORITY = "com.android.launcher.tortafen";
	/**
	 * Overwritten on every getBaseContentUri call, so this initial value holds only until the
	 * first URI is built.
	 */
	protected static Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
	protected static String mAuthority = CONTENT_AUTHORITY;

	public static String getAuthority() {
		return mAuthority;
	}

	public static void setAuthority(String mAuthority) {
		ContentProviderUri.mAuthority = mAuthority;
	}

	/**
	 * Parses the base from getAuthority() each time instead of reusing the cached field, which
	 * keeps URIs in step with setAuthority.
	 */
	private static Uri getBaseContentUri() {
		Uri tmp = Uri.parse("content://" + getAuthority());
		BASE_CONTENT_URI = tmp;
		return BASE_CONTENT_URI;
	}

	//define content parameter.
	public static final class Entry implements BaseColumns {

		public static final String TABLE_NAME_NETWORK_LIMIT = SettingsManager.NetworkLimit.PREFS_NAME_NETWORK_LIMIT;
		public static final String TABLE_NAME_USER = "userinfo_settings";
		public static final String TABLE_NAME_PLUS_SERVICE = "PLUS_SERVICE_SETTINGS";
		public static final String COLUMN_NAME_KEY = "key";
		public static final String COLUMN_NAME_JSON = "json";

		public static Uri buildUri(String table) {
			return getBaseContentUri().buildUpon().appendPath(table).build();
		}

		public static Uri buildUri(String table, long id) {
			return ContentUris.withAppendedId(buildUri(table), id);
		}
	}
}
