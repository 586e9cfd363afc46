/*
 * Stores push messages in a local SQLite table with id, title, content and a read flag, and turns
 * rows back into CarPushItem objects. Callers must call open() before any query or write and
 * close() afterwards, because every data method works through the db field that open() sets.
 * Unread rows are written with flag -1, and updateEntry rewrites a row with flag 1. The nested
 * Helper wraps each operation in its own adapter instance that opens, runs a single call and
 * closes, printing and swallowing any exception.
 */
package com.tortafen.lib.telematics.db.pushs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * CarPush的DB Adapter
 */

public class CarPushDbAdapter extends SQLiteOpenHelper{
	protected static final int DATABASE_VERSION = 1;
	
	static final String DATABASE_TABLE = "car_push";
	static final String DATABASE_NAME = "car_push.db";
	
	static final String KEY_PUSH_ID = "push_id";
	static final String KEY_PUSH_TITLE = "push_title";
	static final String KEY_PUSH_CONTENT = "push_content";
	static final String KEY_PUSH_HAS_READ = "push_has_read";
	
	/**
	 * Column positions of a row as returned by get()'s query, whose column array lists the keys in
	 * this same order; changing one order without the other mixes up the fields.
	 */
	public static final int COLUMN_PUSH_ID = 0;
	public static final int COLUMN_PUSH_TITLE = 1;
	public static final int COLUMN_PUSH_CONTENT = 2;
	public static final int COLUMN_PUSH_HAS_READ = 3;
	
	protected final String DATABASE_CREATE = 
		"CREATE TABLE " + DATABASE_TABLE + " (" +
			KEY_PUSH_ID + " LONG PRIMARY KEY," +
			KEY_PUSH_TITLE + " STRING," +
			KEY_PUSH_CONTENT + " STRING," +
			KEY_PUSH_HAS_READ + " INTEGER);";
	
	/**
	 * Set by open() and used by every query and write; it stays null until open() succeeds.
	 */
	protected SQLiteDatabase db;
	protected Context context;
	
	/**
	 * Uses the fixed name car_push.db and version 1; raising DATABASE_VERSION makes the next open
	 * run onUpgrade.
	 */
	public CarPushDbAdapter(Context context){
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public CarPushDbAdapter(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Opens the database writable, falling back to read-only.
	 * @throws SQLException if the database couldn't be created or opened
	 */
	public void open() throws SQLException {
		try {
			db = getWritableDatabase();
		} catch (SQLiteException ex) {
			db = getReadableDatabase();
		}
	}
	
	@Override
	public void close(){
		if (db != null && db.isOpen() ){
			db.close();
		}
	}
	
	/**
	 * Insert a CarPushItem into the DB
	 * @param carPush
	 * @return Row ID of the newly inserted row, or -1 if an error occurred 
	 */
	public long insertEntry(CarPushItem carPush){
		if (carPush == null){
			return -1;
		}
		// New rows get read flag -1, which CarPushItem.setHasRead(int) treats as unread because
		// only 1 counts as read. Inserting an id that is already stored breaks the primary key,
		// and SQLiteDatabase.insert then returns -1.
		ContentValues cv = getContentValues(carPush.getId(), carPush.getPushTitle(), carPush.getPushContent(), -1);
		return db.insert(DATABASE_TABLE, null, cv);
	}
	
	ContentValues getContentValues(long id, String title, String content, int has_read){
		ContentValues cv = new ContentValues();
		cv.put(KEY_PUSH_ID, id);
		cv.put(KEY_PUSH_TITLE, title);
		cv.put(KEY_PUSH_CONTENT, content);
		cv.put(KEY_PUSH_HAS_READ, has_read);
		return cv;
	}
	
	/**
	 * Insert a list of CarPushItem into DB
	 * @param issueList
	 * @return 0 if every item was inserted, or -1 if the list is null or any insert failed
	 */
	public long insertEntrys(ArrayList<CarPushItem> issueList){
		long result = 0;
		if (issueList == null){
			return -1;
		}
		// Keeps inserting after a failure. For three items where only the second has a duplicate
		// id, the first and third are stored and -1 is returned.
		for (CarPushItem issueData: issueList){
			if (insertEntry(issueData) == -1){
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * Builds the list by reading each id from getAll() and loading the full row again through
	 * get(id), so the list is ordered by id descending, e.g. ids 7, 5, 2. Returns an empty list
	 * for an empty table and null when the cursor throws an index error.
	 */
	public ArrayList<CarPushItem> getAllEnterisList(){
		ArrayList<CarPushItem> result_list = null;
		Cursor all_cursor = null;
		try {
			all_cursor = getAll();
			result_list = new ArrayList<CarPushItem>();
			all_cursor.moveToFirst();
			// The count check is needed because the do-while would otherwise read row 0 of an
			// empty cursor.
			if (all_cursor.getCount() > 0) {
				do {
					long id = all_cursor.getLong(all_cursor.getColumnIndex(KEY_PUSH_ID));
					CarPushItem data = get(id);
					result_list.add(data);
				} while (all_cursor.moveToNext());
			}
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (all_cursor != null) {
				all_cursor.close();
			}			
		}
		return result_list;
	}
	
	/**
	 * Cursor over all CarPushItems in DB, highest id first
	 * @return
	 */
	public Cursor getAll(){
		return db.rawQuery("SELECT * FROM " + DATABASE_TABLE + " ORDER BY " + KEY_PUSH_ID + " DESC", null);
	}
	
	/**
	 * Counts rows by running the full ordered query rather than a COUNT statement.
	 */
	public int getCount() throws SQLException{
		Cursor cursor = getAll();
		cursor.moveToFirst();
		return cursor.getCount();
	}
	
	/**
	 * Update a entry in DB and mark it as read
	 * @param carPush The item to update, matched by its id
	 * @return long Number of rows updated
	 */
	public long updateEntry(CarPushItem carPush){
		// Every column is overwritten from the item, with the read flag fixed at 1; returns 0 when
		// no row has this id.
		long id = carPush.getId();
		ContentValues cv = getContentValues(id, carPush.getPushTitle(), carPush.getPushContent(), 1);
		return db.update(DATABASE_TABLE, cv, KEY_PUSH_ID + "=" + id, null);
	}
	
	/**
	 * name not same as the upper one
	 * @param carPushItem
	 * @return
	 */
	public long updateCarPushItemHasRead(CarPushItem carPushItem){
		return updateEntry(carPushItem);
	}
	
	/**
	 * Delete all the records in DB
	 * @return boolean Return true if any rows are deleted, or return false
	 */
	public boolean deleteAll(){
		// A null db means open() was never called; the method also returns false when the table
		// was already empty.
		if (db == null){
			return false;
		}
		return db.delete(DATABASE_TABLE, null, null) > 0 ? true: false;
	}
	
	public CarPushItem get(long id) throws SQLException {
		CarPushItem data = null;
		String[] column = { KEY_PUSH_ID, KEY_PUSH_TITLE, KEY_PUSH_CONTENT, KEY_PUSH_HAS_READ };
		Cursor cursor = db.query(true, DATABASE_TABLE, column, KEY_PUSH_ID
				+ "=" + id, null, null, null, null, null);
		// When no row has this id the cursor stays empty and null is returned.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String title = cursor.getString(COLUMN_PUSH_TITLE);
			String content = cursor.getString(COLUMN_PUSH_CONTENT);
			int hasRead = cursor.getInt(COLUMN_PUSH_HAS_READ);
			data = new CarPushItem(id, title, content);
			data.setHasRead(hasRead);
		}
		cursor.close();
		return data;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" +
					KEY_PUSH_ID + " LONG PRIMARY KEY," +
					KEY_PUSH_TITLE + " STRING," +
					KEY_PUSH_CONTENT + " STRING," +
					KEY_PUSH_HAS_READ + " INTEGER);");		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped before it is recreated, so every stored push is lost when the
		// version number changes.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	 onCreate(db);
		
	}
	
	/**
	 * Returns the number of deleted rows, or 0 when the id is absent. Any exception, such as one
	 * from a null item, is printed and also yields 0.
	 */
	public int removeEntry(CarPushItem issue) {
		int count = 0;
		try {
			long id = issue.getId();
			count = db.delete(DATABASE_TABLE, KEY_PUSH_ID + "=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Defaults on error: getCount gives 0, getItem gives null and getAllCarPushItem gives an empty
	 * list, while the void methods just return.
	 */
	public static class Helper {
		public static int getCount(Context context){
			int result = 0;

			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(context);
				CarPushDbAdapter.open();
				result = CarPushDbAdapter.getCount();
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		public static void deleteAll(Context context){
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(
						context);
				CarPushDbAdapter.open();
				CarPushDbAdapter.deleteAll();
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void updateCarPushItemHasRead(Context context, CarPushItem item){
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(
						context);
				CarPushDbAdapter.open();
				CarPushDbAdapter.updateCarPushItemHasRead(item);
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public static ArrayList<CarPushItem> getAllCarPushItem(Context ctx){
			ArrayList<CarPushItem> result = null;
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(ctx);
				CarPushDbAdapter.open();
				result = CarPushDbAdapter.getAllEnterisList();
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Maps both an exception and the null that getAllEnterisList returns on a cursor error
			// to an empty list, so callers never receive null.
			result = result == null ? new ArrayList<CarPushItem>() : result;
			return result;
		}
		
		public static void insert(Context ctx, CarPushItem item){
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(ctx);
				CarPushDbAdapter.open();
				CarPushDbAdapter.insertEntry(item);
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void insertAll(Context ctx, ArrayList<CarPushItem> array){
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(ctx);
				CarPushDbAdapter.open();
				CarPushDbAdapter.insertEntrys(array);
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static CarPushItem getItem(Context ctx, long id){
			CarPushItem item = null;
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(ctx);
				CarPushDbAdapter.open();
				item = CarPushDbAdapter.get(id);
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
		public static void remove(Context ctx, CarPushItem item){
			try {
				CarPushDbAdapter CarPushDbAdapter = new CarPushDbAdapter(ctx);
				CarPushDbAdapter.open();
				CarPushDbAdapter.removeEntry(item);
				CarPushDbAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
