/*
 * Serves three settings tables from one SQLite database through content URIs, so other components
 * can read and write them through a ContentResolver. Every query, insert, update and delete turns
 * its URI into a table name with getTableName, and an unknown URI gives an empty name that the
 * method rejects. Insert and update also need non-empty "key" and "json" values. Errors are caught
 * and logged, so callers get null or -1 instead of an exception, and successful writes notify
 * observers. onCreate builds the database helper that every later call uses.
 */
package com.tortafen.account.utility.Sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.tortafen.account.utility.DebugHelper;

public class SettingsManagerContentProvider extends ContentProvider {
    public static String TAG = SettingsManagerContentProvider.class.getSimpleName();
    /**
     * Built in onCreate and shared by all four data methods, which open readable or writable
     * databases from it on each call.
     */
    private MainDatabaseHelper mMainDataBaseHelper;
    private static final String DBNAME = "sharedPreferences.db";
    private static final int VERSION = 1;

    /**
     * Match codes returned by the UriMatcher; getTableName turns each one back into its table
     * name.
     */
    private static final int CODE_PLUS_SERVICE = 1;
    private static final int CODE_NETWORK_LIMIT = 2;
    private static final int CODE_USER = 3;

    /**
     * Registers each table name as the whole path under the authority, so a URI with an extra
     * segment, such as an appended row id, matches nothing and gets an empty table name.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = ContentProviderUri.getAuthority();

        uriMatcher.addURI(authority, "PLUS_SERVICE_SETTINGS", CODE_PLUS_SERVICE);
        uriMatcher.addURI(authority, ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT, CODE_NETWORK_LIMIT);
        uriMatcher.addURI(authority, "userinfo_settings", CODE_USER);

        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        // The helper is created with version 1 on the application context; returning true reports
        // that the provider loaded.
        mMainDataBaseHelper = new MainDatabaseHelper(getContext().getApplicationContext(), DBNAME, null, VERSION);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Returns null when the URI is unknown or the query throws, so callers must check for a
        // null cursor; grouping and having are never applied.
        SQLiteDatabase database = mMainDataBaseHelper.getReadableDatabase();
        String tableName = getTableName(uri);
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(tableName)) {
                cursor = database.query(
                        tableName,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );

                DebugHelper.debugLog(TAG, "query, TableName:" + tableName + ", selection:" + selection);
            }
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = mMainDataBaseHelper.getWritableDatabase();
        String tableName = getTableName(uri);
        Uri result = null;
        try {
            // This SQLException is caught below and logged, so an unknown URI makes insert return
            // null instead of throwing.
            if (TextUtils.isEmpty(tableName)) {
                throw new SQLException("Insert unknown uri: " + uri);
            }

            // Both values must be Strings; any other type throws ClassCastException, which the
            // catch logs. An empty key or json returns null with no write and no notification.
            String key = (String) values.get("key");
            String json = (String) values.get("json");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
                return null;
            }

            long id = database.insert(tableName, null, values);

            // SQLite row ids start at 1 and insert returns -1 on failure, so any id of 0 or less
            // takes the failure branch and result stays null.
            if (id > 0) {
                result = ContentProviderUri.Entry.buildUri(tableName, id);
                DebugHelper.debugLog(TAG, "insert, TableName:" + tableName + ", key:" + key + ", result:" + json);
                getContext().getContentResolver().notifyChange(result, null);

            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = mMainDataBaseHelper.getWritableDatabase();
        // -1 marks an error or an unknown URI, so callers can tell it apart from 0 rows affected.
        int result = -1;
        try {
            String tableName = getTableName(uri);
            if (TextUtils.isEmpty(tableName)) {
                throw new SQLException("Delete unknown uri: " + uri);
            }

            result = database.delete(tableName, selection, selectionArgs);
            DebugHelper.debugLog(TAG, "delete, TableName:" + tableName + ", selection:" + selection);
            // Observers of the table URI are notified even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = mMainDataBaseHelper.getWritableDatabase();
        int result = -1;
        try {
            String tableName = getTableName(uri);
            if (TextUtils.isEmpty(tableName)) {
                throw new SQLException("Update unknown uri: " + uri);
            }

            String key = (String) values.get("key");
            String json = (String) values.get("json");
            // Rejected values return -1 without touching the table, the same check insert makes.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
                return result;
            }

            // A null selection updates every row in the table.
            result = database.update(tableName, values, selection, selectionArgs);
            DebugHelper.debugLog(TAG, "update, TableName:" + tableName + ", selection:" + selection + ", result:" + json);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Builds a new matcher on each call; an unmatched URI returns "", which every caller tests
     * with TextUtils.isEmpty.
     */
    private String getTableName(Uri uri) {
        String tableName;
        switch (buildUriMatcher().match(uri)) {
            case CODE_PLUS_SERVICE:
                tableName = "PLUS_SERVICE_SETTINGS";
                break;

            case CODE_NETWORK_LIMIT:
                tableName = ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT;
                break;

            case CODE_USER:
                tableName = "userinfo_settings";
                break;

            default:
                tableName = "";
                break;
        }

        return tableName;
    }
}
