/*
 * Stores car news items in one SQLite table keyed by news id, each with a read flag. Callers build
 * the adapter and call open, which puts a database handle into the shared db field. They then
 * insert, list, count, mark read or delete, and finally call close. The nested Helper wraps each
 * of those calls in its own open, use and close cycle, printing any failure and returning a
 * default. Rows come back into CarNewsItem by column position, so COLUMNS, the table and the
 * constructor's argument order must line up.
 */
package com.tortafen.lib.telematics.db.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * CarNews的DB Adapter
 */
public class CarNewsDbAdapter extends SQLiteOpenHelper {
	/**
	 * Raising this runs onUpgrade, which drops the table and with it every stored item and read
	 * mark.
	 */
	protected static final int DATABASE_VERSION = 1;

	static final String DATABASE_TABLE = "car_news";
	static final String DATABASE_NAME = "car_news.db";

	static final String KEY_NID = "nid";
	static final String KEY_TITLE = "title";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_URL = "url";
	static final String KEY_URL_TYPE = "url_type";
	static final String KEY_RELEASE_EPOCH_SECS = "release_epoch_secs";
	static final String KEY_RECIPIENT = "recipient";
	static final String KEY_HAS_READ = "has_read";

	/**
	 * getAllEntries reads cursor columns by index, so this order must stay in step with the
	 * CarNewsItem constructor's arguments.
	 */
	static final String[] COLUMNS = { KEY_NID, KEY_TITLE, KEY_DESCRIPTION, KEY_URL, KEY_URL_TYPE, KEY_RELEASE_EPOCH_SECS,
			KEY_RECIPIENT, KEY_HAS_READ };

	/**
	 * Null until open runs; every query and write method below uses it, so open must come first.
	 */
	protected SQLiteDatabase db;

	public CarNewsDbAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * If getWritableDatabase throws, getReadableDatabase is tried; a failure there reaches the
	 * caller.
	 */
	public void open() throws SQLException {
		try {
			db = getWritableDatabase();
		} catch (SQLiteException ex) {
			db = getReadableDatabase();
		}
	}

	@Override
	public void close() {
		// Skips the call when open never ran or the handle is already closed.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * A news id already stored is not replaced, so its read mark stays.
	 */
	public long insertEntry(CarNewsItem item) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NID, item.getNid());
		cv.put(KEY_TITLE, item.getTitle());
		cv.put(KEY_DESCRIPTION, item.getDescription());
		cv.put(KEY_URL, item.getUrl());
		cv.put(KEY_URL_TYPE, item.getUrlType());
		cv.put(KEY_RELEASE_EPOCH_SECS, item.getReleaseEpochSecs());
		cv.put(KEY_RECIPIENT, item.getRecipient());
		cv.put(KEY_HAS_READ, item.getHasRead() ? 1 : 0);
		// With CONFLICT_IGNORE the result is the new row id, or -1 when the nid already exists or
		// the insert failed.
		return db.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public ArrayList<CarNewsItem> getAllEntries() {
		ArrayList<CarNewsItem> list = new ArrayList<>();
		// Newest ids first: stored nids 3, 7, 5 come back as 7, 5, 3.
		Cursor cursor = db.query(DATABASE_TABLE, COLUMNS, null, null, null, null, KEY_NID + " DESC");
		try {
			while (cursor.moveToNext()) {
				// Column indexes follow COLUMNS; the read flag is stored as 1 or 0, and only 1
				// maps back to true.
				list.add(new CarNewsItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getInt(4), cursor.getLong(5), cursor.getInt(6), cursor.getInt(7) == 1));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public int getCount() {
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
	}

	/**
	 * Always writes 1, whatever the item's own flag says, and leaves the item object unchanged;
	 * returns the rows changed, 0 when the nid is not stored.
	 */
	public int updateHasRead(CarNewsItem item) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_HAS_READ, 1);
		return db.update(DATABASE_TABLE, cv, KEY_NID + "=?", new String[] { String.valueOf(item.getNid()) });
	}

	public int removeEntry(CarNewsItem item) {
		// Returns the number of rows deleted, 0 when no row has this nid.
		return db.delete(DATABASE_TABLE, KEY_NID + "=?", new String[] { String.valueOf(item.getNid()) });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nid is the primary key, which is what makes insertEntry's CONFLICT_IGNORE skip
		// duplicates.
		db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_NID + " LONG PRIMARY KEY," + KEY_TITLE + " STRING,"
				+ KEY_DESCRIPTION + " STRING," + KEY_URL + " STRING," + KEY_URL_TYPE + " INTEGER," + KEY_RELEASE_EPOCH_SECS
				+ " LONG," + KEY_RECIPIENT + " INTEGER," + KEY_HAS_READ + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: the old table and all its rows are dropped, then the table is
		// created afresh.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);
	}

	/**
	 * Each call opens and closes its own adapter and swallows every exception, as
	 * CarPushDbAdapter.Helper does.
	 */
	public static class Helper {
		public static void insert(Context context, CarNewsItem item) {
			ArrayList<CarNewsItem> list = new ArrayList<>();
			// Goes through insertAll, so a single item takes the same open, insert and close path.
			list.add(item);
			insertAll(context, list);
		}

		public static void insertAll(Context context, ArrayList<CarNewsItem> list) {
			try {
				CarNewsDbAdapter adapter = new CarNewsDbAdapter(context);
				adapter.open();
				// One open covers the whole list; an empty list just opens and closes.
				for (CarNewsItem item : list) {
					adapter.insertEntry(item);
				}
				adapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Never null: an empty list when the read failed.
		 */
		public static ArrayList<CarNewsItem> getAllCarNewsItem(Context context) {
			ArrayList<CarNewsItem> result = new ArrayList<>();
			try {
				CarNewsDbAdapter adapter = new CarNewsDbAdapter(context);
				adapter.open();
				result = adapter.getAllEntries();
				adapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public static int getCount(Context context) {
			// Also 0 when the read fails, so a failure looks the same as an empty table.
			int result = 0;
			try {
				CarNewsDbAdapter adapter = new CarNewsDbAdapter(context);
				adapter.open();
				result = adapter.getCount();
				adapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public static void updateCarNewsItemHasRead(Context context, CarNewsItem item) {
			try {
				CarNewsDbAdapter adapter = new CarNewsDbAdapter(context);
				adapter.open();
				// The returned row count is dropped, so a nid that is not stored passes silently.
				adapter.updateHasRead(item);
				adapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void remove(Context context, CarNewsItem item) {
			try {
				CarNewsDbAdapter adapter = new CarNewsDbAdapter(context);
				adapter.open();
				adapter.removeEntry(item);
				adapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
