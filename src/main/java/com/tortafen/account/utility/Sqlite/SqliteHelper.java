/*
 * Reads and writes key-to-JSON string rows in three content-provider tables, with one static
 * in-memory map in front of each table. query checks that table's map first, then asks the
 * provider, and stores what it found in the map, or "" when no row matched. insertOrUpdate writes
 * through the provider and then into the map. registerContentObserver hooks the maps to provider
 * change notifications so each map is emptied when its table changes, and clearCache empties all
 * three at once. Booleans are kept as "1"/"0" strings through string2Boolean and boolean2String.
 */
package com.tortafen.account.utility.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tortafen.api.utility.UtilityApi;

import java.util.HashMap;

public class SqliteHelper {
    public static String TAG = "SqliteHelper";
    /**
     * One cache per table; query reads only the cache of its own table. queryFromCache checks
     * them all by key alone in a fixed order, so the same key in two tables returns the user
     * table's value first.
     */
    static HashMap<String, String> mHashMapCacheUser = new HashMap();
    static HashMap<String, String> mHashMapCachePlusService = new HashMap();
    static HashMap<String, String> mHashMapCacheNetworkLimit = new HashMap();

    /**
     * Only a string equal to "1" maps to true; anything else, including "true" or " 1", and
     * whatever UtilityApi.checkStringNotEmpty rejects, maps to false.
     */
    public static boolean string2Boolean(String str) {
        if (UtilityApi.checkStringNotEmpty(str)) {
            return str.equals("1");
        }
        return false;
    }

    /**
     * Each observer's Handler is created on the calling thread, so that thread needs a Looper, and
     * onChange runs there. Every call adds three more observers. A change empties the whole table
     * map, not just the changed key, so the next query for any key of that table goes back to the
     * provider.
     */
    public static void registerContentObserver(final Context context) {
        // notifyForDescendants is true, so notifications on URIs below the table URI also clear
        // the map.
        context.getContentResolver().registerContentObserver(ContentProviderUri.Entry.buildUri("userinfo_settings"), true, new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                SqliteHelper.mHashMapCacheUser.clear();
            }
        });
        context.getContentResolver().registerContentObserver(ContentProviderUri.Entry.buildUri("PLUS_SERVICE_SETTINGS"), true, new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                SqliteHelper.mHashMapCachePlusService.clear();
            }
        });
        context.getContentResolver().registerContentObserver(ContentProviderUri.Entry.buildUri(ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT), true, new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                SqliteHelper.mHashMapCacheNetworkLimit.clear();
            }
        });
    }

    /**
     * SQLite numbers new rows itself; an update keeps the row's _ID. The cache is written only
     * after the provider call reports success.
     */
    public static void insertOrUpdate(Context context, String TableName, String key, String jsonObj) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("json", jsonObj);
        try {
            // isDataExists goes through query, which fills the cache; a missing row is cached as
            // "" before the insert overwrites it.
            // ContentResolver.update returns a row count; when no row changed, insert instead.
            if (isDataExists(context, TableName, key) && update(context, TableName, cv) > 0) {
                updateCache(TableName, key, jsonObj);
            } else if (insert(context, TableName, cv) != null) {
                updateCache(TableName, key, jsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never touches the provider and returns null when no map holds the key. A key that query
     * already found missing returns "", not null: after a failed query(ctx, "userinfo_settings",
     * "k"), queryFromCache("k") gives "".
     */
    public static String queryFromCache(String key) {
        if (mHashMapCacheUser != null && mHashMapCacheUser.containsKey(key)) {
            return mHashMapCacheUser.get(key);
        } else if (mHashMapCachePlusService != null && mHashMapCachePlusService.containsKey(key)) {
            return mHashMapCachePlusService.get(key);
        } else if (mHashMapCacheNetworkLimit != null && mHashMapCacheNetworkLimit.containsKey(key)) {
            return mHashMapCacheNetworkLimit.get(key);
        }
        return null;
    }

    /**
     * Table names other than the three known ones select no map, so the result is null and query
     * always goes to the provider for them.
     */
    private static String queryTableCache(String TableName, String key) {
        HashMap<String, String> cache = null;
        if (TableName.equals("userinfo_settings")) {
            cache = mHashMapCacheUser;
        } else if (TableName.equals("PLUS_SERVICE_SETTINGS")) {
            cache = mHashMapCachePlusService;
        } else if (TableName.equals(ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT)) {
            cache = mHashMapCacheNetworkLimit;
        }
        // containsKey is checked so that a cached "" also counts as a hit, which keeps query from
        // asking the provider again for a key it knows is absent.
        if (cache != null && cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }

    /**
     * Writes for any other table name are dropped without notice, so such tables are never cached.
     */
    public static void updateCache(String TableName, String key, String value) {
        if (TableName.equals("userinfo_settings")) {
            if (mHashMapCacheUser != null) {
                mHashMapCacheUser.put(key, value);
            }
        } else if (TableName.equals("PLUS_SERVICE_SETTINGS")) {
            if (mHashMapCachePlusService != null) {
                mHashMapCachePlusService.put(key, value);
            }
        } else if (TableName.equals(ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT) && mHashMapCacheNetworkLimit != null) {
            mHashMapCacheNetworkLimit.put(key, value);
        }
    }

    /**
     * Returns "" both when no row matches and when the provider call throws. After a throw nothing
     * is cached, so the next call retries the provider. When several rows share the key, only the
     * first row's json is used.
     */
    public static String query(Context aContext, String TableName, String key) {
        Cursor cursor = null;
        // Only the cache belonging to TableName is consulted.
        String _queryFromCache = queryTableCache(TableName, key);
        if (_queryFromCache != null) {
            return _queryFromCache;
        }
        try {
            cursor = aContext.getContentResolver().query(ContentProviderUri.Entry.buildUri(TableName), new String[]{"json"}, "key = ?", new String[]{key}, null);
            // A null cursor or zero rows caches "", so repeated lookups of an absent key skip the
            // provider until the map is cleared or the key is written.
            if (cursor == null || cursor.getCount() <= 0) {
                updateCache(TableName, key, "");
                Log.e(TAG, "query failed, TableName:" + TableName + ", key:" + key);
            } else {
                cursor.moveToFirst();
                // Column 0 is "json" because the projection asks for that single column.
                String jsonStr = cursor.getString(0);
                updateCache(TableName, key, jsonStr);
                Log.d(TAG, "query, TableName:" + TableName + ", key:" + key);
                return jsonStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of a found row, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public static void clearCache() {
        if (mHashMapCacheUser != null) {
            mHashMapCacheUser.clear();
        }
        if (mHashMapCacheNetworkLimit != null) {
            mHashMapCacheNetworkLimit.clear();
        }
        if (mHashMapCachePlusService != null) {
            mHashMapCachePlusService.clear();
        }
    }

    public static String boolean2String(boolean bool) {
        if (bool) {
            return "1";
        }
        return "0";
    }

    /**
     * Goes through query, so the answer may come from the cache. A row whose json is empty counts
     * as not existing.
     */
    public static boolean isDataExists(Context aContext, String TableName, String key) throws Exception {
        if (TextUtils.isEmpty(query(aContext, TableName, key))) {
            return false;
        }
        return true;
    }

    /**
     * Leaves the caches untouched, so deleted keys can still be returned from a map until an
     * observer or clearCache empties it.
     */
    public static int delete(Context context, String TableName, String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(ContentProviderUri.Entry.buildUri(TableName), selection, selectionArgs);
    }

    private static Uri insert(Context context, String TableName, ContentValues values) {
        return context.getContentResolver().insert(ContentProviderUri.Entry.buildUri(TableName), values);
    }

    /**
     * Matches rows on the key column. cv must hold "key" as a String because of the cast.
     */
    private static int update(Context context, String TableName, ContentValues cv) {
        return context.getContentResolver().update(ContentProviderUri.Entry.buildUri(TableName), cv, "key = ?", new String[]{(String) cv.get("key")});
    }
}
