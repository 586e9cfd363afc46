/*
 * Creates and upgrades three key/json settings tables, and runs a one-time migration that copies
 * settings from the older store into SettingsManager. The database handed to onCreate or onUpgrade
 * is cached so that getWritableDatabase returns it. The migration is entered through
 * importSharePreferences2DbIfNotYet: it copies every value through a matching getter/setter pair,
 * clears the old preference groups, and only then sets the "imported" flag.
 */
package com.tortafen.account.utility.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortafen.account.model.DeviceInfo;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

public class MainDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * All three tables share one layout: an integer primary key _ID, a key text column and a json
	 * text column. IF NOT EXISTS keeps onCreate from failing when a table is already there.
	 */
	private static final String SQL_CREATE_TABLE_PLUS_SERVICE =
			"CREATE TABLE IF NOT EXISTS " + ContentProviderUri.Entry.TABLE_NAME_PLUS_SERVICE + "( "
					+ "_ID" + " INTEGER PRIMARY KEY"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_KEY + " TEXT"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_JSON + " TEXT"
					+ ")";

	private static final String SQL_CREATE_TABLE_NETWORK_LIMIT =
			"CREATE TABLE IF NOT EXISTS " + ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT + "( "
					+ "_ID" + " INTEGER PRIMARY KEY"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_KEY + " TEXT"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_JSON + " TEXT"
					+ ")";

	private static final String SQL_CREATE_TABLE_USER =
			"CREATE TABLE IF NOT EXISTS " + ContentProviderUri.Entry.TABLE_NAME_USER + "( "
					+ "_ID" + " INTEGER PRIMARY KEY"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_KEY + " TEXT"
					+ ", " + ContentProviderUri.Entry.COLUMN_NAME_JSON + " TEXT"
					+ ")";

	private static final String SQL_DROP_TABLE_PLUS_SERVICE =
			"DROP TABLE IF EXISTS " + ContentProviderUri.Entry.TABLE_NAME_PLUS_SERVICE;

	private static final String SQL_DROP_TABLE_NETWORK_LIMIT =
			"DROP TABLE IF EXISTS " + ContentProviderUri.Entry.TABLE_NAME_NETWORK_LIMIT;

	private static final String SQL_DROP_TABLE_USER =
			"DROP TABLE IF EXISTS " + ContentProviderUri.Entry.TABLE_NAME_USER;

	/**
	 * Set only by onCreate or onUpgrade. Once either has run on this instance, getWritableDatabase
	 * returns this handle. If the database already exists at the current version, neither callback
	 * runs, the field stays null, and every call goes to the superclass.
	 */
	private SQLiteDatabase mDefaultWritableDatabase = null;

	public MainDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_PLUS_SERVICE);
		db.execSQL(SQL_CREATE_TABLE_NETWORK_LIMIT);
		db.execSQL(SQL_CREATE_TABLE_USER);

		mDefaultWritableDatabase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops all three tables and recreates them empty, so every stored
		// setting is lost.
		db.execSQL(SQL_DROP_TABLE_PLUS_SERVICE);
		db.execSQL(SQL_DROP_TABLE_NETWORK_LIMIT);
		db.execSQL(SQL_DROP_TABLE_USER);
		onCreate(db);

		mDefaultWritableDatabase = db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {

		// The first call usually goes through super, whose open step can call onCreate or
		// onUpgrade and so fill the cache for later calls.
		return mDefaultWritableDatabase == null ? super.getWritableDatabase() : mDefaultWritableDatabase;
	}

	/**
	 * The flag is written only after the whole import returns. If any step throws, the flag stays
	 * false and the next call runs the full import again.
	 */
	public static void importSharePreferences2DbIfNotYet(Context context) {
		boolean isImportToDb = SettingsManager.User.isImportToDb(context);
		if (!isImportToDb) {
			MainDatabaseHelper.importSharePreferences2Db(context);
			SettingsManager.User.setIsImportToDb(context, true);
		}
	}

	private static void importSharePreferences2Db(Context context) {
		MainDatabaseHelper.importPlusStoreBasicService(context);
		MainDatabaseHelper.importUser(context);
		MainDatabaseHelper.importNetworkLimit(context);
		MainDatabaseHelper.importUserCar(context);
		MainDatabaseHelper.importCarApkVersion(context);
		MainDatabaseHelper.importPassCode(context);
		MainDatabaseHelper.importAccountExpired(context);
		MainDatabaseHelper.importIsDeviceFirstInitialized(context);
		MainDatabaseHelper.importTermsAndAds(context);

		// Old preferences are cleared only after all nine imports have finished, so an exception
		// part way through leaves the source data in place.
		removeSharedPreferences(context);
	}

	/**
	 * These three groups are exactly the ones every import helper below reads from.
	 */
	private static void removeSharedPreferences(Context context) {
		SettingsManagerSharePreferences.PlusStoreBasicService.clear(context);
		SettingsManagerSharePreferences.NetworkLimit.clear(context);
		SettingsManagerSharePreferences.User.clear(context);
	}

	/**
	 * Each import helper reads one value through the old accessor and writes it unchanged through
	 * the matching SettingsManager setter.
	 */
	private static void importPlusStoreBasicService(Context context) {
		PlusStoreBasicServiceResult oldData = SettingsManagerSharePreferences.PlusStoreBasicService.getPlusStoreBasicServiceResult(context);
		SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(context, oldData);
	}

	private static void importNetworkLimit(Context context) {
		boolean is4GLimit = SettingsManagerSharePreferences.NetworkLimit.is4GLimit(context);
		SettingsManager.NetworkLimit.setIs4GLimit(context, is4GLimit);
	}

	private static void importUser(Context context) {
		UserInfo oldData = SettingsManagerSharePreferences.User.getUserInfo(context);
		SettingsManager.User.setUserInfo(context, oldData);
	}

	private static void importUserCar(Context context) {
		DeviceInfo oldData = SettingsManagerSharePreferences.User.getUserDeviceInfo(context);
		SettingsManager.User.setUserDeviceInfo(context, oldData);
	}

	private static void importCarApkVersion(Context context) {
		String oldData = SettingsManagerSharePreferences.User.getCarInformation(context);
		SettingsManager.User.setCarInformation(context, oldData);
	}

	private static void importPassCode(Context context) {
		String oldData = SettingsManagerSharePreferences.User.getPassCodeJsonString(context);
		SettingsManager.User.setPassCodeJsonString(context, oldData);
	}

	private static void importAccountExpired(Context context) {
		boolean oldData = SettingsManagerSharePreferences.User.isAccountExpired(context);
		SettingsManager.User.setAccountExpired(context, oldData);
	}

	private static void importIsDeviceFirstInitialized(Context context) {
		boolean oldData = SettingsManagerSharePreferences.User.isDeviceFirstInitialized(context);
		SettingsManager.User.setIsDeviceFirstInitialized(context, oldData);
	}

	private static void importTermsAndAds(Context context) {
		SettingsManager.User.PrivacyAndTermsState newPrivacyState;
		// The old integer codes map 0 to INIT, 1 to AGREE and 2 to DISAGREE. Any other stored
		// value, for example 7, falls back to INIT instead of failing.
		switch (SettingsManagerSharePreferences.User.getPrivacyAndTermsState(context)) {
			case 0:
				newPrivacyState = SettingsManager.User.PrivacyAndTermsState.INIT;
				break;
			case 1:
				newPrivacyState = SettingsManager.User.PrivacyAndTermsState.AGREE;
				break;
			case 2:
				newPrivacyState = SettingsManager.User.PrivacyAndTermsState.DISAGREE;
				break;
			default:
				newPrivacyState = SettingsManager.User.PrivacyAndTermsState.INIT;
		}

		SettingsManager.User.AdsClauseState newAdsState;
		// Uses the same 0/1/2 mapping as the privacy state, with INIT as the fallback.
		switch (SettingsManagerSharePreferences.User.getAdsClauseState(context)) {
			case 0:
				newAdsState = SettingsManager.User.AdsClauseState.INIT;
				break;
			case 1:
				newAdsState = SettingsManager.User.AdsClauseState.AGREE;
				break;
			case 2:
				newAdsState = SettingsManager.User.AdsClauseState.DISAGREE;
				break;
			default:
				newAdsState = SettingsManager.User.AdsClauseState.INIT;
		}

		// Both states are written only after both mappings are done. The check object and the
		// three boolean flags after them are copied as they are.
		SettingsManager.User.setPrivacyAndTermsState(context, newPrivacyState);
		SettingsManager.User.setAdsClauseState(context, newAdsState);


		PrivacyAndTermsCheck oldPrivacyAndTermsCheck = SettingsManagerSharePreferences.User.getPrivacyAndTermsCheck(context);
		SettingsManager.User.setPrivacyAndTermsCheck(context, oldPrivacyAndTermsCheck);

		boolean oldNeededToUploadPrivacyState = SettingsManagerSharePreferences.User.isNeedToUploadPrivacyAndTermsState(context);
		SettingsManager.User.setNeedToUploadPrivacyAndTermsState(context, oldNeededToUploadPrivacyState);

		boolean oldNeededToUploadAdState = SettingsManagerSharePreferences.User.isNeedToUploadAdsClauseState(context);
		SettingsManager.User.setNeedToUploadAdsClauseState(context, oldNeededToUploadAdState);

		boolean oneMonthTrialAlreadyShowed = SettingsManagerSharePreferences.User.isOneMonthTrialAlreadyShowed(context);
		SettingsManager.User.setIsOneMonthTrialAlreadyShowed(context, oneMonthTrialAlreadyShowed);
	}

}
