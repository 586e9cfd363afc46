/*
 * Wraps SharedPreferences storage, nearly all of it in the single file named by
 * PREFS_NAME_COMMON_SETTINGS. Nested classes group the keys: news id, purchase-history and
 * rescue-list caches keyed by suffix, security lock, login credentials, and pass code. Every write
 * uses commit(), which saves synchronously; its boolean result is ignored. Reads fall back to
 * per-key defaults that differ: 0, null, empty string, false or true.
 */
package com.tortafen.lib.telematics.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortafen.api.utility.UtilityApi;

public class SettingsManager {

	public static final String PREFS_NAME_COMMON_SETTINGS = "TELE_MOBILE_APP_SETTINGS";

	public static SharedPreferences getSharedPreferences(Context context, String key) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(key, 0);
	}

	public static SharedPreferences.Editor getSharedPreferencesEdit(Context context, String key) {
		// Returns a fresh Editor each time; nothing is saved until commit or apply is called on
		// it.
		return getSharedPreferences(context, key).edit();
	}

	/** Clears the stored sign-in and pass code (the store's cache). */
	public static void clearCache(Context context) {
		// Removes the login account, password, pass code, timestamp and hardware id in one commit.
		// The outer class can read the nested classes' private keys. News id, caches and
		// security-lock settings are left untouched.
		getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS).remove(Login.PREF_LOGIN_ACCUNT).remove(Login.PREF_LOGIN_PASSWORD)
				.remove(PassCode.PREF_PASSCODE).remove(PassCode.PREF_PASSCODE_TIMESTAMP).remove(PassCode.PREF_PASSCODE_IMEI).commit();
	}

	public static class News {
		private static final String PREF_NEWS_NEW_ID = "news_nid";

		public static void setNid(Context context, long id) {
			context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).edit().putLong(PREF_NEWS_NEW_ID, id).commit();
		}

		public static long getNid(Context context) {
			// Returns 0 when no id has ever been stored.
			return context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).getLong(PREF_NEWS_NEW_ID, 0L);
		}
	}

	public static class Purchase {

		private static final String PREF_PURCHASE_HISTORY = "purchase_history";

		/**
		 * Builds the key by plain concatenation: a suffix "abc" gives "purchase_historyabc", and a
		 * null suffix gives "purchase_historynull".
		 */
		private static String getHardwareId(String keyPostfix){
			return PREF_PURCHASE_HISTORY + keyPostfix;
		}

		public static void setPurchaseHistoryCache(Context context, String key, String value) {
			context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).edit().putString(getHardwareId(key), value).commit();
		}

		public static String getPurchaseHistoryCache(Context context, String key) {
			// Returns null when nothing was cached under that suffix.
			return context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).getString(getHardwareId(key), null);
		}

	}

	public static class Rescue {

		private static final String PREF_NEWS_CAR_RESCUE = "car_rescue_list_cache";

		private static String getKeyName(String keyPostfix){
			// Uses the same prefix-plus-suffix scheme as Purchase, with its own prefix so the two
			// caches never share a key.
			return PREF_NEWS_CAR_RESCUE + keyPostfix;
		}

		public static void setCarRescueListCache(Context context, String key, String value) {
			context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).edit().putString(getKeyName(key), value).commit();
		}

		public static String getCarRescueListCache(Context context, String key) {
			return context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, 0).getString(getKeyName(key), null);
		}
	}

	public static class SecurityLock{

		private static final String PREF_SECURITYLOCK_PASSWORD = "securitylock_password";
		private static final String PREF_SECURITYLOCK_REMIND = "securitylock_remind";
		private static final String PREF_SECURITYLOCK_STATUS = "securitylock_status";

		public static void setPassword(Context context, String password){
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putString(PREF_SECURITYLOCK_PASSWORD, password);
			editor.commit();
		}

		public static String getPassword(Context context){
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			// Defaults to an empty string, unlike Login.getPassword, which defaults to null.
			return preferences.getString(PREF_SECURITYLOCK_PASSWORD, "");
		}

		public static void setStatus(Context context, boolean value){
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putBoolean(PREF_SECURITYLOCK_STATUS, value);
			editor.commit();
		}

		public static boolean getStatus(Context context){
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			// The lock counts as off until setStatus(true) is stored.
			return preferences.getBoolean(PREF_SECURITYLOCK_STATUS, false);
		}

		public static boolean isSecurityLockNeedRemind(Context context) {
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			// Defaults to true, so the reminder shows until closeSecurityLockNeedRemind stores
			// false; nothing here sets it back to true.
			return preferences.getBoolean(PREF_SECURITYLOCK_REMIND, true);
		}

		public static void closeSecurityLockNeedRemind(Context context) {
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putBoolean(PREF_SECURITYLOCK_REMIND, false);
			editor.commit();
		}
	}

	public static class Login{
		private static final String PREF_LOGIN_ACCUNT = "login_accunt";
		private static final String PREF_LOGIN_PASSWORD = "login_password";

		public static void setAccount(Context context, String account){
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putString(PREF_LOGIN_ACCUNT, account);
			editor.commit();
		}

		public static void setPassword(Context context, String password){
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putString(PREF_LOGIN_PASSWORD, password);
			editor.commit();
		}

		public static String getAccount(Context context){
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			// Returns null when no account is stored, including after clearCache.
			return preferences.getString(PREF_LOGIN_ACCUNT, null);
		}

		public static String getPassword(Context context){
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			return preferences.getString(PREF_LOGIN_PASSWORD, null);
		}
	}

	public static class PassCode {

		private static final String PREF_PASSCODE = "passcode";
		private static final String PREF_PASSCODE_TIMESTAMP = "passcode_stamp";
		private static final String PREF_PASSCODE_IMEI = "passcode_imei";

		/**
		 * Stores the pass code, the time from NaviKingApiHelper.currentTimeMillis and the hardware
		 * id in one commit, so the three values stay consistent with each other.
		 */
		public static void setPassCode(Context context, String passCode) {
			SharedPreferences.Editor editor = getSharedPreferencesEdit(context, PREFS_NAME_COMMON_SETTINGS);
			editor.putString(PREF_PASSCODE, passCode);
			editor.putLong(PREF_PASSCODE_TIMESTAMP, NaviKingApiHelper.currentTimeMillis());
			editor.putString(PREF_PASSCODE_IMEI, UtilityApi.getHardwareId(context));
			editor.commit();
		}

        public static long getPassCodeTimeStamp(Context context){
            SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
            // Returns 0 when no pass code was ever set or after clearCache removed it.
            return preferences.getLong(PREF_PASSCODE_TIMESTAMP, 0L);
        }

		public static String getPassCode(Context context) {
			SharedPreferences preferences = getSharedPreferences(context, PREFS_NAME_COMMON_SETTINGS);
			// Returns an empty string, not null, when no pass code is stored.
			return preferences.getString(PREF_PASSCODE, "");
		}
	}
}
