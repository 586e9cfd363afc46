package com.tortafen.lib.telematics.db.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortafen.lib.telematics.model.web.reponse.search.AddressInfo;

import org.json.JSONObject;

/**
 * SQLite cache mapping an address string to the raw JSON response of an earlier lookup, holding at
 * most one row per address.
 */
public class AddressQueryCacheAdapter extends SQLiteOpenHelper {

	public static final String TAG = "AddressQueryCacheAdapter";
	
	// Constant Values for column
	// DO NOT CHANGE !!
	public static final String KEY_ID = "_id";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_RAW_RESPONSE = "raw_response";
	public static final String KEY_CREATE_TIME = "create_time";
	public static final String KEY_UPDATE_TIME = "update_time";
	
	// Index of column
	public static final int COLUMN_POI_ADDRESS = 1;
	/**
	 * Column positions follow the column order in DATABASE_CREATE; reordering the columns there
	 * breaks the getString(COLUMN_RAW_RESPONSE) read.
	 */
	public static final int COLUMN_RAW_RESPONSE = 2;
	public static final int COLUMN_CREATE_TIME = 3;
	public static final int COLUMN_UPDATE_TIME = 4;	
	
	/**
	 * Raising this version runs onUpgrade, which drops the table and throws away every cached
	 * entry.
	 */
	protected static final int DATABASE_VERSION = 2;
	static final String DATABASE_TABLE = "address_query_cache";
	static final String DATABASE_NAME = "address_query_cache1.db";

	/**
	 * Caps only the rows that getAllEntries returns; the table itself is not trimmed to this size.
	 */
	protected final int MAX_COUNT = 2000;
	
	protected final String DATABASE_CREATE = "CREATE TABLE address_query_cache (" +
			   "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			   "address STRING," +
			   "raw_response STRING," +
			   "create_time LONG," +
			   "update_time LONG);";
		
	protected Context context;
	protected SQLiteDatabase db;
	
	
	// Constructor of public use, will call super^2 to construct database when it's needed  
	public AddressQueryCacheAdapter(Context context) {
		
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// Constructor of local use for construct database
	public AddressQueryCacheAdapter(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}
	
	// Open the database writable if possible, otherwise readable
	public void open() throws SQLException { 	
		
		// When the writable open fails, db is read-only, and insert or delete calls made
		// afterwards will fail.
		try
		{
			db = this.getWritableDatabase();
		}
		catch(SQLiteException ex)
		{
			db = this.getReadableDatabase();
		}
	}
	
	public void close() {
		
		if (db != null && db.isOpen())
			db.close();
	}
	
	/**
	 * Returns -1 for a null or empty address without touching the database; otherwise returns the
	 * row id from insert, which is -1 on failure.
	 */
	public long insertEntry(String address, String rawResponse)
	{
		if (address == null || address.length() <= 0)
			return -1;
		
		/// Remove the same data before insert new one.
		if (isExist(address))
			removeByAddr(address);
		
		// Both timestamps receive the same insert time, because the old row is deleted rather than
		// updated.
		ContentValues initialValues = new ContentValues();
		initialValues.put(AddressQueryCacheAdapter.KEY_ADDRESS, address);
		initialValues.put(AddressQueryCacheAdapter.KEY_RAW_RESPONSE, rawResponse);
		
		initialValues.put(AddressQueryCacheAdapter.KEY_CREATE_TIME, System.currentTimeMillis());
		initialValues.put(AddressQueryCacheAdapter.KEY_UPDATE_TIME, System.currentTimeMillis());
		
		return db.insert(AddressQueryCacheAdapter.DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Remove a Address Query Cache item by address
	 * 
	 * @param address address
	 * @return true if the item was deleted, otherwise false
	 */
	private boolean removeByAddr(String address) {
		
        Cursor cursor;
        
        // LIKE treats % and _ in the address as wildcards, and SQLite LIKE ignores ASCII case, so
        // several different addresses can match one row.
        String query ="address LIKE ?";
        
        cursor = db.query(true, DATABASE_TABLE, null, query, new String[] {address}, null, null, null, null); 
        
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return false;
        }
        
        // Deletes only the first matching row; any other rows that match stay in the table.
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        cursor.close();

        return db.delete(DATABASE_TABLE, "_id=" + rowId, null) > 0;
    }
	
	/**
	 * Check the entry is exist or not
	 * 
	 * @param address address
	 * @return true if it's exist, otherwise false
	 */
	private boolean isExist(String address)
	{
		Cursor cursor;

        String query ="address LIKE ?";
        
        cursor = db.query(true, DATABASE_TABLE, null, query, new String[] {address}, null, null, null, null); 
        
        // The query is never null here; any row count above zero means the address is treated as
        // cached.
        int count = cursor.getCount();
        cursor.close();
        if (count <= 0) 
            return false;
        
        return true;
	}
	
	public Cursor getAllEntries()
	{
		// Newest first by _id, at most MAX_COUNT rows; the _id != 0 filter keeps every
		// autoincrement id, which starts at 1.
		return db.query(DATABASE_TABLE, new String[] {AddressQueryCacheAdapter.KEY_ID,
				AddressQueryCacheAdapter.KEY_ADDRESS, AddressQueryCacheAdapter.KEY_RAW_RESPONSE}, 
				KEY_ID + "!=0", null, null, null, KEY_ID + " DESC", String.valueOf(MAX_COUNT));
	}
	
	/**
	 * Get all the entries 
	 * 
	 * @return A cursor of all records
	 */
	public Cursor getAll()
	{	
		return db.rawQuery("SELECT * FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ID + " DESC", null);
	}
	
	/**
	 * Get count of all data
	 * 
	 * @return count
	 * @throws SQLException
	 */
	public int getCount() throws SQLException
	{ 
		Cursor cursor1 = getAll();
		
		// The count does not depend on the cursor position; moving to the first row has no effect
		// on the result.
		cursor1.moveToFirst();
		
		int count = cursor1.getCount();
		cursor1.close();
		return count;
	}
	
    /**
     * Delete all the entries in the database
     * 
     * @return true if any entry was deleted, false otherwise
     */
    public boolean deleteAll() {
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }
    
    /**
     * Get an AddressInfo which means the raw response when query the address
     * 
     * @param address address
     * @return AddressInfo if success, otherwise null
     * @throws SQLException
     */
    public AddressInfo getRawDataByAddress(String address) throws SQLException
    {
    	Cursor cursor;
        AddressInfo retVal = null;
        
        String query ="address LIKE ?";
        
        cursor = db.query(true, DATABASE_TABLE, null, query, new String[] {address}, null, null, null, null); 
        
        // When several rows match, the first one the query returns is used.
        if (cursor != null && cursor.moveToFirst()) 
        {
        	/// Create from JSON string
        	String jsonStr = cursor.getString(COLUMN_RAW_RESPONSE);
        	
        	if (jsonStr != null)
        	{
        		// Malformed JSON or a failure inside AddressInfo is logged and the method returns
        		// null, the same result as a cache miss.
        		try {
					
					JSONObject obj1 = new JSONObject(jsonStr);
        			
        			retVal = new AddressInfo(obj1);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
       
        if (cursor != null)
            cursor.close();
        return retVal;        
    }
    	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(DATABASE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Any upgrade replaces the table with an empty one rather than migrating existing rows.
		db.execSQL("DROP TABLE IF EXISTS '" + DATABASE_TABLE + "'");
		onCreate(db);
	}
	
	/**
	 * Helper for common operations of Address Query Cache database
	 */
	public static class Helper
	{
		/**
		 * Insert one entry
		 * 
		 * @param context An activity as parent
		 * @param address Address string
		 * @param rawResponse Raw response of previous AddressInfo
		 */
		public static void insert(Context context, String address, String rawResponse)
		{
			// Each Helper call opens and closes its own adapter, so calls made one after another
			// never share a connection.
			AddressQueryCacheAdapter adapter = new AddressQueryCacheAdapter(context);
			adapter.open();
			adapter.insertEntry(address, rawResponse);
			adapter.close();
		}
		
		/**
		 * Get how many data in database
		 * 
		 * @param context An activity use it as environment 
		 * @return Count of the records
		 */
		public static int getCount(Context context)
		{
			int retVal;
			
			AddressQueryCacheAdapter adapter = new AddressQueryCacheAdapter(context);
			adapter.open();
			retVal = adapter.getCount();
			adapter.close();
			
			return retVal;
		}

		/**
		 * Clear all data in database
		 * 
		 * @param context An activity use it as environment
		 */
		public static void clearAll(Context context)
		{
			AddressQueryCacheAdapter adapter = new AddressQueryCacheAdapter(context);
			adapter.open();
			adapter.deleteAll();
			adapter.close();
		}
		
		/**
		 * Check the entry whether exists or not
		 *
		 * @param context An activity use it as environment
		 * @param address address
		 * @return true if it's exist, otherwise false
		 */
		public static boolean isExist(Context context, String address)
		{
			AddressQueryCacheAdapter adapter;
			boolean retVal = false;

			adapter = new AddressQueryCacheAdapter(context);
			adapter.open();
			retVal = adapter.isExist(address);
			adapter.close();

			return retVal;
		}

		/**
		 * Get the AddressInfo cached before
		 *
		 * @param context An activity use it as environment
		 * @param address address
		 * @return the cached AddressInfo, or null if none
		 */
		public static AddressInfo getCahceDataByAddr(Context context, String address)
		{
			AddressQueryCacheAdapter adapter;

			adapter = new AddressQueryCacheAdapter(context);
			adapter.open();
			AddressInfo addrInfo = adapter.getRawDataByAddress(address);
			adapter.close();

			return addrInfo;
		}
	}
}
