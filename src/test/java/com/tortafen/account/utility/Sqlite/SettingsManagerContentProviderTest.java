/*
 * Exercises the settings content provider end to end through a ContentResolver, with rows of a key
 * and a json value inserted, queried, updated and deleted under content URIs for three tables.
 * SettingsManager's readers and writers must see the same rows. setUp empties all three tables,
 * idles the main looper and clears SqliteHelper's cache, so that no value from an earlier test is
 * served. The tests check that tables keep their keys apart, that an unknown path answers null or
 * -1, that a direct provider update reaches SettingsManager's cached reads once the looper runs,
 * and that old SharedPreferences values are imported once.
 */
package com.tortafen.account.utility.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared settings store as other apps see it: key/json rows behind content:// URIs of the
 * authority the app declares, read and written by SettingsManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsManagerContentProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // An empty store: the start has moved the (absent) old preferences in already.
        for (String table : new String[]{"userinfo_settings", "PLUS_SERVICE_SETTINGS", "network_limit_settings"}) {
            resolver.delete(uri(table), null, null);
        }
        // The idle runs the main-thread work the deletes queued, and clearing the cache afterwards
        // means the first SettingsManager read in a test goes to the emptied tables rather than to
        // values cached before.
        shadowOf(Looper.getMainLooper()).idle();
        SqliteHelper.clearCache();
    }

    /**
     * The first path segment after the authority names the table, which is why an inserted row's
     * URI still starts with the table name.
     */
    private static Uri uri(String table) {
        return Uri.parse("content://com.android.launcher.tortafen/" + table);
    }

    /**
     * Every setting is one row whose json column holds the value as a string, even plain values
     * such as "0" or "1".
     */
    private static ContentValues row(String key, String json) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("json", json);
        return values;
    }

    /**
     * Asks only for the json column of the row with the given key and returns it, or null when
     * moveToFirst finds no row; try-with-resources closes the cursor either way.
     */
    private String json(String table, String key) {
        try (Cursor cursor = resolver.query(uri(table), new String[]{"json"}, "key = ?", new String[]{key}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void userInfoIsInsertedQueriedAndUpdatedThroughContentUris() {
        Uri inserted = resolver.insert(uri("userinfo_settings"), row("localking_member_account", "0912345678"));
        assertNotNull(inserted);
        assertEquals("userinfo_settings", inserted.getPathSegments().get(0));
        resolver.insert(uri("userinfo_settings"), row("localking_member_user_name", "Mei"));

        // getUserInfo assembles the UserInfo from separate key rows, so the two independent
        // inserts above are enough to fill the account and the user name.
        UserInfo user = SettingsManager.User.getUserInfo(context);
        assertEquals("0912345678", user.getAccount());
        assertEquals("Mei", user.getUserName());

        // update returns the number of rows changed: 1, because the selection matches the single
        // row with that key.
        assertEquals(1, resolver.update(uri("userinfo_settings"), row("localking_member_user_name", "Mei Lin"), "key = ?", new String[]{"localking_member_user_name"}));
        assertEquals("Mei Lin", json("userinfo_settings", "localking_member_user_name"));
        // A row without json is refused and leaves the stored one.
        assertEquals(-1, resolver.update(uri("userinfo_settings"), row("localking_member_user_name", ""), "key = ?", new String[]{"localking_member_user_name"}));
        assertEquals("Mei Lin", json("userinfo_settings", "localking_member_user_name"));
    }

    @Test
    public void settingsManagerWritesUserInfoAsRowsOtherAppsRead() {
        UserInfo user = new UserInfo("0987654321", "cGFzczEyMw==", "Wang", "1990/01/05", "男", "w@example.com",
                "台北市", "TOYOTA", "ALTIS", "2015", "ABC-1234", "");
        // setUserInfo writes each field as its own row and converts some values on the way.
        SettingsManager.User.setUserInfo(context, user);

        assertEquals("0987654321", json("userinfo_settings", "localking_member_account"));
        // Stored forms differ from the UserInfo's: the birthday "1990/01/05" becomes "1990-01-05"
        // and the gender label is saved as the code "1".
        assertEquals("1990-01-05", json("userinfo_settings", "localking_member_birthday"));
        assertEquals("1", json("userinfo_settings", "localking_member_gender"));

        // Saving again updates the rows in place.
        user.setCarType("YARIS");
        SettingsManager.User.setUserInfo(context, user);
        // Counting the rows for the key proves the second save replaced the car type row rather
        // than adding another one.
        try (Cursor cursor = resolver.query(uri("userinfo_settings"), null, "key = ?", new String[]{"localking_member_car_type"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertEquals("YARIS", json("userinfo_settings", "localking_member_car_type"));
        // With the cache cleared, getUserInfo reads the stored "1" back, and getGenderForView maps
        // it to the label again.
        SqliteHelper.clearCache();
        assertEquals("男", SettingsManager.User.getUserInfo(context).getGenderForView());
    }

    @Test
    public void plusServiceAndNetworkLimitRowsKeepToTheirTables() {
        assertNotNull(resolver.insert(uri("PLUS_SERVICE_SETTINGS"), row("plus_service_json_string", "{\"x\":1}")));
        assertNotNull(resolver.insert(uri("network_limit_settings"), row("4g_limit", "0")));

        assertEquals("{\"x\":1}", json("PLUS_SERVICE_SETTINGS", "plus_service_json_string"));
        // A key inserted through one table's URI is not found through another table's URI.
        assertNull(json("userinfo_settings", "plus_service_json_string"));
        assertNull(json("PLUS_SERVICE_SETTINGS", "4g_limit"));
        // is4GLimit reads the "0" inserted directly into network_limit_settings as false.
        assertFalse(SettingsManager.NetworkLimit.is4GLimit(context));

        SettingsManager.NetworkLimit.setIs4GLimit(context, true);
        assertEquals("1", json("network_limit_settings", "4g_limit"));
        assertTrue(SettingsManager.NetworkLimit.is4GLimit(context));

        // clear removes the plus service row only; the network limit row written just before is
        // still "1".
        SettingsManager.PlusStoreBasicService.clear(context);
        assertNull(json("PLUS_SERVICE_SETTINGS", "plus_service_json_string"));
        assertEquals("1", json("network_limit_settings", "4g_limit"));
    }

    @Test
    public void anUnknownPathIsNotServed() {
        // For a path that is none of the three tables, query and insert give null, and update and
        // delete give -1.
        assertNull(resolver.query(uri("passwords"), null, null, null, null));
        assertNull(resolver.insert(uri("passwords"), row("k", "v")));
        assertEquals(-1, resolver.update(uri("passwords"), row("k", "v"), null, null));
        assertEquals(-1, resolver.delete(uri("passwords"), null, null));
    }

    @Test
    public void aChangeByAnotherAppReachesTheCachedSettings() {
        SettingsManager.User.setAdsClauseState(context, SettingsManager.User.AdsClauseState.DISAGREE);
        // DISAGREE is read back as the number 2, and that value is now cached.
        assertEquals(2, SettingsManager.User.getAdsClauseState(context));

        // Another app of the head unit writes the row straight through the provider.
        resolver.update(uri("userinfo_settings"), row("ads_clause", "1"), "key = ?", new String[]{"ads_clause"});
        // Without this idle the main-thread work queued by the direct update has not run, and the
        // read below could still return the cached 2.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, SettingsManager.User.getAdsClauseState(context));
    }

    @Test
    public void oldSharedPreferencesAreMovedIntoTheStoreOnce() {
        UserInfo old = new UserInfo();
        old.setAccount("0911222333");
        old.setBirthday("1985-12-31");
        SettingsManagerSharePreferences.User.setUserInfo(context, old);
        SettingsManagerSharePreferences.User.setAdsClauseState(context, SettingsManagerSharePreferences.User.AdsClauseState.AGREE);
        SettingsManagerSharePreferences.NetworkLimit.setIs4GLimit(context, false);
        // Resetting the flag marks the import as not yet done, so
        // importSharePreferences2DbIfNotYet does not skip it.
        SettingsManager.User.setIsImportToDb(context, false);

        MainDatabaseHelper.importSharePreferences2DbIfNotYet(context);

        assertEquals("0911222333", json("userinfo_settings", "localking_member_account"));
        // A birthday already kept with dashes comes back unchanged from getBirthdayForServer.
        assertEquals("1985-12-31", SettingsManager.User.getUserInfo(context).getBirthdayForServer());
        assertEquals(1, SettingsManager.User.getAdsClauseState(context));
        assertFalse(SettingsManager.NetworkLimit.is4GLimit(context));
        // After the import the flag is set and the old preference store no longer holds the
        // account, which reads as an empty string.
        assertTrue(SettingsManager.User.isImportToDb(context));
        assertEquals("", SettingsManagerSharePreferences.User.getUserInfo(context).getAccount());
    }
}
