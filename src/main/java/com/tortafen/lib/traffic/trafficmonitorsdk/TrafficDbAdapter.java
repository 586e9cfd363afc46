/*
 * Stores per-application traffic records in a local SQLite table and reads them back as
 * ApplicationTrafficInfo objects. The instance methods all work on mDb, so open() must run before
 * any insert, update, query or count, and close() releases the handle. The static Helper methods
 * wrap that open, work, close cycle for one-shot callers. Writes go through updateOrInsertEntry,
 * which looks a row up by package name and then either updates it in place or appends a new one.
 * Reads go through getAllEntries and getApplicationTrafficInfoByCursor, while getSummaryTotalBytes
 * adds up byte counts in SQL.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TrafficDbAdapter extends SQLiteOpenHelper {
	private static final String TAG = "TrafficDbAdapter";
	
    protected SQLiteDatabase mDb;
    final static int SQL_TRUE = 1;
    final static int SQL_FALSE = 0;
    
    //table's name
    final static String DATABASE_NAME = "traffic_status.db";
    final static String DATABASE_TABLE = "traffic_status";
    
    /**
     * Row cap for getAllEntries: only the newest 3000 rows by _id are read back, and older rows
     * stay in the table but are not returned.
     */
    protected final int MAX_COUNT = 3000;
	protected final String DATABASE_CREATE = "CREATE TABLE "+DATABASE_TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
										"app_name TEXT,package_name TEXT," +
										"total_bytes INTEGER,is_in_white_list INTEGER," +
										"packageName_id INTEGER,uid INTEGER);";
	protected final String DATABASE_CREATE_INDEX1 = "CREATE INDEX \'package_name\' ON \'traffic_status\' (\'packageName_id\');";
    protected static final int DATABASE_VERSION = 1;
	
	public TrafficDbAdapter(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context,name,factory,version);
	}
    
    public TrafficDbAdapter(Context context){

    	// Uses the fixed database file and schema version with the default cursor factory.
    	this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(DATABASE_CREATE);
		db.execSQL(DATABASE_CREATE_INDEX1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored traffic totals are
		// discarded rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		this.onCreate(db);
	}
	
	public void open() throws SQLException{

		try{
			// If the database cannot be opened for writing, it falls back to a readable handle;
			// reads and counts then still work, but inserts, updates and deletes on mDb will fail.
			mDb = this.getWritableDatabase();
		}catch (SQLiteException e){
			mDb = this.getReadableDatabase();
		}
	}
	
	public void close(){
		
		if (mDb!= null && mDb.isOpen())
			mDb.close();
	}
	
	public long updateOrInsertEntry(ApplicationTrafficInfo appInfo) throws IllegalArgumentException{
		if (appInfo == null)
			throw new IllegalArgumentException();
		
		// -1 means that no row with this package name was found, or that the lookup itself failed.
		long id = this.isRowIdExist(appInfo.getPackageName());
		
		if (id == -1){
			return this.insertEntry(appInfo);
		}else{
			// An existing row gets its total from getMobileTrafficInBytes, while a new row in
			// insertEntry takes getTotalBytes.
			return this.updateEntry(appInfo, id, 
					appInfo.getMobileTrafficInBytes(), appInfo.getIsWhiteList(),
					appInfo.getUid());
		}
	}
	
	public long updateEntry(ApplicationTrafficInfo appInfo, long rowId, long totalBytes, 
										boolean isWhiteList, int uid){
		
		ContentValues values = 
				getContentValues(appInfo.getAppName(), appInfo.getPackageName(), totalBytes, isWhiteList, uid);
		
		// Returns the number of rows changed, which is 0 when rowId matches nothing.
		return mDb.update(DATABASE_TABLE, values, KEY_ID+"="+rowId, null);
	}
	
	private ContentValues getContentValues(String appName, String packageName, long totalBytes, 
			boolean isWhiteList, int uid) {
		
		ContentValues values = new ContentValues();
		values.put(KEY_APP_NAME, appName);
		values.put(KEY_PACAKGE_NAME, packageName);
		values.put(KEY_TOTAL_BYTES, totalBytes);
		// Booleans are stored as 1 or 0 so that getSummaryTotalBytes can filter on
		// is_in_white_list = 0.
		values.put(KEY_IS_IN_WHITE_LIST, isWhiteList?SQL_TRUE:SQL_FALSE);
		values.put(KEY_UID, uid);
		
		return values;
	}
	
	public long insertEntry(ApplicationTrafficInfo appInfo) throws IllegalArgumentException{
		
		if (appInfo == null)
			throw new IllegalArgumentException();
		
		ContentValues values = getContentValues(appInfo.getAppName(), appInfo.getPackageName(), 
									appInfo.getTotalBytes(), appInfo.getIsWhiteList(), appInfo.getUid());
		
		// Returns the new _id, or -1 on failure; there is no check for an existing row, so
		// inserting one package twice leaves two rows.
		return mDb.insert(DATABASE_TABLE, null, values);
	}
	
	public long isRowIdExist(String packageName){
		
		long id = -1;

		try{
			String sql = "SELECT * FROM "+DATABASE_TABLE+" WHERE package_name = ?";
		
			// The cursor is closed once the id has been read.
			Cursor cursor = mDb.rawQuery(sql, new String[] {packageName});
			try{
				if (cursor.getCount() > 0){
					cursor.moveToFirst();
					// With duplicate rows for a package, the first row the query returns supplies
					// the id; COLUMN_ID 0 is valid because SELECT * follows the table's column
					// order.
					id = cursor.getInt(TrafficDbAdapter.COLUMN_ID);
				}
			}finally{
				cursor.close();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		return id;
	}
	
    /**
     * Column positions in table order, as SELECT * returns them; they do not match the mQueryArgu
     * projection, which leaves out packageName_id.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_APP_NAME = 1;
    public static final int COLUMN_PACAKGE_NAME = 2;
    public static final int COLUMN_TOTAL_BYTES = 3;
    public static final int COLUMN_IS_IN_WHITE_LIST = 4;
    public static final int COLUMN_PACKAGENAME_ID = 5;//not queried in this query
    public static final int COLUMN_UID = 6;
	
    public static final String KEY_ID = "_id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_PACAKGE_NAME = "package_name";
    public static final String KEY_TOTAL_BYTES = "total_bytes";
    public static final String KEY_IS_IN_WHITE_LIST = "is_in_white_list";
    public static final String KEY_PACKAGENAME_ID = "packageName_id";
    public static final String KEY_UID = "uid";
    
	/**
	 * Projection for getAllEntries; because packageName_id is omitted, cursors from it must be
	 * read by column name.
	 */
	static String[] mQueryArgu = 
			new String[] {KEY_ID, KEY_APP_NAME, KEY_PACAKGE_NAME, KEY_TOTAL_BYTES, 
					KEY_IS_IN_WHITE_LIST, KEY_UID};

	
	private Cursor getAllEntries() {

    	// Returns the newest rows first by descending _id, skips _id 0 and is capped at MAX_COUNT.
    	return mDb.query(DATABASE_TABLE, mQueryArgu, KEY_ID+"!=0", 
    				null, null, null, KEY_ID+" DESC", String.valueOf(MAX_COUNT));
	}

	public long getCount() throws SQLException{
		
		// Counts every row, without the MAX_COUNT cap that getAllEntries applies.
		return DatabaseUtils.queryNumEntries(mDb, DATABASE_TABLE);
	}
	
	public boolean deleteAll(){
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}
	

	public ApplicationTrafficInfo getApplicationTrafficInfoByCursor(Cursor cursor) {
		
		// Reads only the cursor's current row, so the caller must position it first; a null or
		// empty cursor yields null.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		
		// Columns are looked up by name, so this works with both the full-table and the mQueryArgu
		// projections.
		String appName = cursor.getString(cursor.getColumnIndex(KEY_APP_NAME));
		String packageName = cursor.getString(cursor.getColumnIndex(KEY_PACAKGE_NAME));
		long totalBytes = cursor.getLong(cursor.getColumnIndex(KEY_TOTAL_BYTES));
		int isWhiteList = cursor.getInt(cursor.getColumnIndex(KEY_IS_IN_WHITE_LIST));
		int uid = cursor.getInt(cursor.getColumnIndex(KEY_UID));
		
		// Any stored value other than 1 reads as not white-listed.
		boolean bIsWhiteList = isWhiteList == SQL_TRUE;
		ApplicationTrafficInfo appInfo = new ApplicationTrafficInfo(appName, packageName, totalBytes, uid);
		appInfo.setIsWhiteList(bIsWhiteList);
		
		return appInfo;
	}
	
	public long getSummaryTotalBytes(boolean isAllUid){

		// DISTINCT on (total_bytes, uid) collapses rows that share both a uid and a byte count
		// before summing: two packages under uid 1000 with 500 bytes each add 500, not 1000, while
		// 500 and 700 under that uid add 1200.
		String sqlWithWhiteList = 
				"SELECT SUM( "+KEY_TOTAL_BYTES+" ) FROM (SELECT DISTINCT "+KEY_TOTAL_BYTES+","+KEY_UID +" FROM "+DATABASE_TABLE+")";
				
		String sqlNoWhiteList = 
				"SELECT SUM( "+KEY_TOTAL_BYTES+" ) FROM (SELECT DISTINCT "+KEY_TOTAL_BYTES+","+KEY_UID +
				" FROM "+DATABASE_TABLE+" WHERE "+KEY_IS_IN_WHITE_LIST+" = "+SQL_FALSE+")";
		
		// true sums every row; false keeps only rows with is_in_white_list = 0.
		String sql = isAllUid? sqlWithWhiteList:sqlNoWhiteList;
		
		Cursor mCursor = mDb.rawQuery(sql, null);

		long count = 0;
		// The aggregate query yields a single row that holds the sum.
		if (mCursor.moveToFirst()){
			count = mCursor.getLong(0);
		}
		
		return count;
	}
	
	public boolean isOpen() {
		return mDb.isOpen();
	}

	
	/**
	 * Static wrappers that each create their own adapter, open it, do one job and close it, except
	 * getTotalCountWithoutOpen, which uses an adapter the caller has already opened.
	 */
	public static class Helper{
		
		/**
		 * Merges stored records with freshly gathered ones by package name and returns the
		 * combined list without writing it. The caller's map is changed, because each key that
		 * matched a stored row is removed. Example: stored rows a and b with a map holding a and c
		 * give [sum of a, b, c] and leave the map holding only c. A null map returns an empty list
		 * without touching the database.
		 */
		public static ArrayList<ApplicationTrafficInfo> summaryOrInsert(Context context, HashMap<String, ApplicationTrafficInfo> currentInfosMap){
			
			ArrayList<ApplicationTrafficInfo> ret = new ArrayList<ApplicationTrafficInfo>();
			
			if (currentInfosMap == null)
				return ret;

			ApplicationTrafficInfo[] appsInDb = TrafficDbAdapter.Helper.getApplicationInfos(context);

			for (ApplicationTrafficInfo appDB : appsInDb) {
				String packageName = appDB.getPackageName();
				if(currentInfosMap.containsKey(packageName)){
					ApplicationTrafficInfo appCurrent = currentInfosMap.get(packageName);

					ApplicationTrafficInfo appSummed = ApplicationTrafficInfo.Builder.makeSum(appCurrent, appDB);
					
					ret.add(appSummed);
					// Removing the matched key keeps the second loop from adding it again; a
					// second stored row with the same package is then added as stored, without
					// summing.
					currentInfosMap.remove(packageName);
				}else{
					ret.add(appDB);
				}
			}
			
			for (String key : currentInfosMap.keySet()) {
				try {
					ApplicationTrafficInfo app = currentInfosMap.get(key);
					ret.add(app);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			return ret;
		}
		
		/**
		 * Appends each element as a new row with no lookup, so repeated calls create duplicate
		 * rows per package.
		 */
		public static void insertApplicationInfo (Context context, ApplicationTrafficInfo[] applicationTrafficArray) {
			if (applicationTrafficArray == null)
				return;

			TrafficDbAdapter dba = new TrafficDbAdapter(context);
			
			dba.open();
			for (int i = 0; i <applicationTrafficArray.length ; ++i) 
				dba.insertEntry(applicationTrafficArray[i]);
			
			dba.close();
		}
		
		/**
		 * One adapter and one open handle serve the whole list; each element is updated if its
		 * package name is stored and inserted otherwise.
		 */
		public static void insertOrUpdate(Context context, ArrayList<ApplicationTrafficInfo> summedAppsList){
			TrafficDbAdapter dba = new TrafficDbAdapter(context);
			
			dba.open();
			for (ApplicationTrafficInfo appInfo: summedAppsList) {
				
				try {
					dba.updateOrInsertEntry(appInfo);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			dba.close();
		}

		public static ApplicationTrafficInfo [] getApplicationInfos(Context context){
			
			ApplicationTrafficInfo [] ret = new ApplicationTrafficInfo[0];
			
			TrafficDbAdapter dba = new TrafficDbAdapter(context);
			
			dba.open();
			
			// The full row count is used only for the empty check; with more than MAX_COUNT rows,
			// the returned array still holds at most MAX_COUNT records.
			long total = dba.getCount();

			ArrayList<ApplicationTrafficInfo> list = new ArrayList<ApplicationTrafficInfo>();
			Cursor cursor = null;
			
			try{
				cursor = dba.getAllEntries();
				if (cursor == null || total == 0){
					return ret;
				}else{
					try {
						cursor.moveToFirst();
						// The do-while reads the current row before moving, so moveToFirst must
						// come first; the loop stops when moveToNext finds no further row.
						if (cursor.getColumnCount() > 0){

							do{
								list.add(dba.getApplicationTrafficInfoByCursor(cursor));

							}while(cursor.moveToNext());
						}

					} catch (CursorIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			finally{
				if (cursor!= null)
					cursor.close();
			}
			

			
			dba.close();
			
			// The array is sized to the rows actually read, newest first.
			ret = new ApplicationTrafficInfo[list.size()];
			list.toArray(ret);
			
			return ret;
		}
		
		/**
		 * Expects an adapter that is already open; a null adapter returns 0.
		 */
		public static long getTotalCountWithoutOpen(TrafficDbAdapter dba, boolean isAllUid){
			
			return dba != null? dba.getSummaryTotalBytes(isAllUid):0;
		}
		
		public static void clearAll(Context context){
			TrafficDbAdapter dba = new TrafficDbAdapter(context);
			
			dba.open();
			dba.deleteAll();
			dba.close();
		}

		/**
		 * Sums only rows whose is_in_white_list is 0.
		 */
		public static long getNoMarketTotalBytes(Context context){
			return getTotalBytes(context, false);
		}
		
		/**
		 * Sums every row.
		 */
		public static long getAllTotalBytes(Context context){
			return getTotalBytes(context, true);
		}
		
		private static long getTotalBytes(Context context, boolean isAllUid){
			long count = 0;
			
			try {
				TrafficDbAdapter dba = new TrafficDbAdapter(context);
				dba.open();
				count = TrafficDbAdapter.Helper.getTotalCountWithoutOpen(dba, isAllUid);
				dba.close();
				
			} catch (Exception e) {
				// Any failure while opening or querying is logged, and 0 is returned.
				e.printStackTrace();
			}
			return count;
		}
		
		public static long getCount(Context context){
			long count = 0;
			
			try {
				TrafficDbAdapter dba = new TrafficDbAdapter(context);
				dba.open();
				count = dba.getCount();
				dba.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}
	}
}
