/*
 * Keeps the set of app UIDs allowed through the data firewall and uses it to mark each app's wifi
 * and 3g flags before enabling the firewall. The set has four sources: UIDs of installed apps
 * whose package names are in a fixed list plus a few special UIDs, market UIDs, user additions and
 * user removals. Each source is stored in SharedPreferences as a '|'-joined string. The merged
 * whitelist is the union of the first three sources minus the removals. It is recomputed after
 * every change, and TrafficMonitorManager is then told to reapply its rules. All sets are static,
 * so every caller of the getInstance singleton shares them.
 */
package com.tortafen.autoking.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.tortafen.account.utility.SettingsManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.account.landeto.Api;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class WhiteListManager {

	/**
	 * Created lazily by getInstance; the Context passed on the first call is the one kept for
	 * later work.
	 */
	private static WhiteListManager mWhiteListManager;
	private Context mContext;
	/**
	 * Rebuilt from installed packages on every load, so stale UIDs from uninstalled apps are not
	 * carried over from preferences.
	 */
	private static Set<Integer> mSystemList = new HashSet<Integer>();
	/**
	 * setMarketList replaces this set by reference rather than refilling it.
	 */
	private static Set<Integer> mMarketList = new HashSet<Integer>();
	private static Set<Integer> mWhiteList = new HashSet<Integer>();
	/**
	 * User overrides: removals win over every other source because updateWhiteList subtracts them
	 * last.
	 */
	private static Set<Integer> mSpecifiedAddWhiteList = new HashSet<Integer>();
	private static Set<Integer> mSpecifiedRemoveWhiteList = new HashSet<Integer>();
	/**
	 * Package names whose installed UIDs form the system list; names not installed on the device
	 * are skipped.
	 */
	private static Set<String> mSystemAppsPackageName = new HashSet<String>();
	
	public static String PACKAGENAME_MXPLAYER = "com.mxtech.videoplayer.ad";
	private static final String PACKAGENAME_4GTV_GOOGLE_PLAY = "tv.fourgtv.mobile";
	
	public static final String PREFS_NAME = "LandeToPrefs";
	public static final String PREF_SYSTEM_UIDS = "AllowedUidsSystem";
	public static final String PREF_MARKET_UIDS = "AllowedUidsMarket";
	public static final String PREF_SPECIFIED_ADD_WHITE_UIDS = "AllowedUidsSpecifiedAddWhite";
	public static final String PREF_SPECIFIED_REMOVE_WHITE_UIDS = "AllowedUidsSpecifiedRemoveWhite";
	private boolean mIs4GLimit = false;
	
	static
	{
		mSystemAppsPackageName.add("com.tortafen.autoking");
		mSystemAppsPackageName.add("com.tortafen.naviking3d");
		mSystemAppsPackageName.add("com.tortafen.installer");
		mSystemAppsPackageName.add("com.android.launcher");
		mSystemAppsPackageName.add("com.ts.tts_touch");
		mSystemAppsPackageName.add("com.android.providers.media");
		mSystemAppsPackageName.add("com.google.android.gms");
		//mxplayer
		mSystemAppsPackageName.add(PACKAGENAME_MXPLAYER);
		mSystemAppsPackageName.add(PACKAGENAME_4GTV_GOOGLE_PLAY);
		
	}

	public static final String TAG = "WhiteListManager";
	/**
	 * getUidForName returns -1 for an unknown name, which is why applySavedIptablesRules filters
	 * out -1 before adding these to the system list.
	 */
	final int[] special = { -11, android.os.Process.getUidForName("root"), android.os.Process.getUidForName("shell"),
			android.os.Process.getUidForName("gps") };
	
	public static WhiteListManager getInstance(Context context)
	{
		// Not guarded by a lock, so the first call should come from a single thread.
		if (mWhiteListManager == null)
			mWhiteListManager = new WhiteListManager(context);
		
		return mWhiteListManager;
	}
	
	private WhiteListManager(Context context)
	{
		mContext = context;
		// Order matters: stale keys are cleaned first, then the sets are loaded, the refreshed
		// system list is written back, and only then is the merged whitelist computed from them.
		checkPreferences();
		applySavedIptablesRules();
		saveListToPref();
		updateWhiteList();
		Api.assertBinaries(mContext, true);
		// Marks wifi as allowed for every app except UID -10, independent of the whitelist.
		enableAllWifiSelectedAppsExcludingMxPlayer(mContext);
		
		debugLogCurrentSaveUid();
	}	
	
	private void debugLogCurrentSaveUid()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);	
		String systemUid = prefs.getString(PREF_SYSTEM_UIDS, "");		
		String marketUid = prefs.getString(PREF_MARKET_UIDS, "");
		String specifiedAddUid = prefs.getString(PREF_SPECIFIED_ADD_WHITE_UIDS, "");
		String specifiedRemoveUid = prefs.getString(PREF_SPECIFIED_REMOVE_WHITE_UIDS, "");	
		
		DebugHelper.debugLog(TAG, "current whitelist:"+getWhiteListString()+
									", system:"+systemUid+
									", market:"+marketUid+
									", specified add:"+specifiedAddUid+
									", specified remove:"+specifiedRemoveUid);
	}
	
	public boolean is4GLimit()
	{		
		return mIs4GLimit;
	}
		
	/**
	 * Loads the sets that later steps depend on; it must run before updateWhiteList.
	 */
	private void applySavedIptablesRules() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
		final PackageManager pkgmanager = mContext.getPackageManager();
		
		
		// System UIDs come from the current install list, e.g. an installed package in the list
		// with uid 10057 adds 10057.
		mSystemList.clear();
		List<ApplicationInfo> installed = pkgmanager.getInstalledApplications(0);
		for (ApplicationInfo apinfo : installed)
		{
			
			if (mSystemAppsPackageName.contains(apinfo.packageName))
			{				
				mSystemList.add(apinfo.uid);				
			}
		}
		
		for (final int sp : special) {
			if (sp != -1 && !mSystemList.contains(sp)) {				
				mSystemList.add(sp);
			}
		}

		
		// load market apps whitelist
		final String marketAppsStr = prefs.getString(PREF_MARKET_UIDS, "");
		// An empty stored string leaves the in-memory set untouched instead of clearing it.
		// "10057|10063" yields {10057, 10063}. A non-numeric token makes Integer.valueOf throw
		// NumberFormatException.
		if (UtilityApi.checkStringNotEmpty(marketAppsStr))
		{
			mMarketList.clear();
			
			StringTokenizer st = new StringTokenizer(marketAppsStr, "|");
			while (st.hasMoreTokens()) {				
				Integer uid = Integer.valueOf(st.nextToken());
				mMarketList.add(uid);
			}
		}
		
		// load user specified add to whitelist apps list
		final String userSpecifiedWhiteListStr = prefs.getString(PREF_SPECIFIED_ADD_WHITE_UIDS, "");
		if (UtilityApi.checkStringNotEmpty(userSpecifiedWhiteListStr))
		{
			mSpecifiedAddWhiteList.clear();
			StringTokenizer st = new StringTokenizer(userSpecifiedWhiteListStr, "|");
			while (st.hasMoreTokens()) {
				
				Integer uid = Integer.valueOf(st.nextToken());
				mSpecifiedAddWhiteList.add(uid);
			}
		}
		
		// load user specified remove from whitelist apps list
		final String userSpecifiedRemoveWhiteListStr = prefs.getString(PREF_SPECIFIED_REMOVE_WHITE_UIDS, "");
		if (UtilityApi.checkStringNotEmpty(userSpecifiedRemoveWhiteListStr))
		{
			mSpecifiedRemoveWhiteList.clear();
			StringTokenizer st = new StringTokenizer(userSpecifiedRemoveWhiteListStr, "|");
			while (st.hasMoreTokens()) {
				
				Integer uid = Integer.valueOf(st.nextToken());
				mSpecifiedRemoveWhiteList.add(uid);
			}
		}				
	}
	
	/**
	 * Writes all four sets back. An empty set is stored as "", which the loader treats as nothing
	 * to load.
	 */
	private void saveListToPref()
	{
		final SharedPreferences.Editor edit = mContext.getSharedPreferences(PREFS_NAME, 0).edit();		
		StringBuilder newuids = new StringBuilder();
		// Joins with '|' in HashSet iteration order, e.g. {10057, 10063} becomes "10057|10063" or
		// "10063|10057".
		for (Integer uid : mSystemList) {
			if (newuids.length() != 0)
				newuids.append('|');
			newuids.append(uid);
		}
		edit.putString(PREF_SYSTEM_UIDS, newuids.toString());		
				
		newuids = new StringBuilder();
		for (Integer uid : mMarketList) {
			if (newuids.length() != 0)
				newuids.append('|');
			newuids.append(uid);
		}
		edit.putString(PREF_MARKET_UIDS, newuids.toString());
		
		newuids = new StringBuilder();
		for (Integer uid : mSpecifiedAddWhiteList) {
			if (newuids.length() != 0)
				newuids.append('|');
			newuids.append(uid);
		}
		edit.putString(PREF_SPECIFIED_ADD_WHITE_UIDS, newuids.toString());
		
		newuids = new StringBuilder();
		for (Integer uid : mSpecifiedRemoveWhiteList) {
			if (newuids.length() != 0)
				newuids.append('|');
			newuids.append(uid);
		}
		edit.putString(PREF_SPECIFIED_REMOVE_WHITE_UIDS, newuids.toString());		
		// commit writes synchronously, so the strings are on disk before the caller goes on to
		// re-merge.
		edit.commit();		
	}
	
	/**
	 * Resolves each listed package to an installed UID. Packages that are not installed give -1
	 * and are skipped, and null or empty raw data leaves the market list unchanged.
	 */
	public void setMarketList(PlusStoreBasicServiceResult response)
	{
		if (response == null)
			return;
		
		final String apksJsonData = response.getRawData();
		if (UtilityApi.checkStringNotEmpty(apksJsonData) == false)
			return;
		
		Set<Integer> marketListUids = new HashSet<Integer>();
		for (PlusStoreBasicItem item : response.getPlusStoreBasicItems(mContext.getPackageName(),
				PlusStoreBasicServiceResult.ShowType.APPS))
		{
			final String packageName = item.getPackageName();
			final int uid = getUidFromPackageName(packageName);
			if (uid != -1)
				marketListUids.add(uid);
		}
		
		setMarketList(marketListUids);
	}
	
	public void notAllowAppByPackageName(String packageName)
	{
		if (UtilityApi.checkStringNotEmpty(packageName) == false)
			return;
		
		int uid = getUidFromPackageName(packageName);
		
		if (uid == -1)
			return;
		
		// Moving the UID from the add set to the remove set excludes it even when it also sits in
		// the system or market list.
		mSpecifiedAddWhiteList.remove(uid);
		mSpecifiedRemoveWhiteList.add(uid);			
		
		saveListAndReApplyRule();
	}
	
	public void allowAppByPackageName(String packageName)
	{		
		if (UtilityApi.checkStringNotEmpty(packageName) == false)
			return;
		
		int uid = getUidFromPackageName(packageName);
		
		if (uid == -1)
			return;
		
		// Removing from the remove set matters because removals are subtracted after additions, so
		// a UID left there would stay blocked.
		mSpecifiedAddWhiteList.add(uid);
		mSpecifiedRemoveWhiteList.remove(uid);
		
		saveListAndReApplyRule();
	}
	
	/**
	 * Scans every installed application; returns the first matching UID, or -1 if the package is
	 * not installed.
	 */
	private int getUidFromPackageName(String packageName)
	{
		int uid = -1;
		final PackageManager pkgmanager = mContext.getPackageManager();
		List<ApplicationInfo> installed = pkgmanager.getInstalledApplications(0);
		for (ApplicationInfo apinfo : installed)
		{
			if (apinfo.packageName.equals(packageName))
			{
				uid = apinfo.uid;
				break;
			}
		}
		
		return uid;
	}
	
	private void setMarketList(Set<Integer> newMarketListUids)
	{
		// An empty result is ignored, so a response whose apps are all uninstalled does not wipe
		// the existing market list.
		if (newMarketListUids.size() == 0)
			return;
		
		mMarketList = newMarketListUids;		
		saveListAndReApplyRule();
	}
	
	private void updateWhiteList()
	{
		// Example: system {1000}, market {10057}, add {10063}, remove {10057} gives {1000, 10063}.
		mWhiteList.clear();
		mWhiteList.addAll(mSystemList);
		mWhiteList.addAll(mMarketList);
		mWhiteList.addAll(mSpecifiedAddWhiteList);
		
		// remove user specified apps
		mWhiteList.removeAll(mSpecifiedRemoveWhiteList);
	}
	
	/**
	 * Prefs and mWhiteList are brought up to date before the monitor is asked to reapply, so it
	 * sees the new list.
	 */
	private void saveListAndReApplyRule()
	{
		saveListToPref();
		updateWhiteList();
		TrafficMonitorManager.getInstance(mContext).needReapplyRule();
	}
	
	public String getWhiteListString()
	{
		StringBuilder uidbuilder = new StringBuilder();
		for (Integer uid : mWhiteList) {
			if (uidbuilder.length() != 0)
				uidbuilder.append('|');
			uidbuilder.append(uid);
		}
		
		return uidbuilder.toString();
	}
		
	private void checkPreferences() 
	{
		final Context ctx = mContext;
		final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		boolean rewrite = false;
		final SharedPreferences.Editor edit = prefs.edit();

		// A missing BlockMode gets the default; nothing is committed unless a key was added or
		// removed.
		if (prefs.getString("BlockMode", "").length() == 0) {
			rewrite = true;
			// The default for fresh installs is whitelist
			edit.putString("BlockMode", "whitelist");
		}
		
		
		// Check if "AllowedUids" exists and delete it
		if (prefs.contains("AllowedUids")) {
			rewrite = true;
			edit.remove("AllowedUids");
		}
		
		if (prefs.contains("Interfaces")) {
			rewrite = true;
			edit.remove("Interfaces");
		}
		
		if (rewrite) {
			edit.commit();
		}
	}		
	
	/**
	 * Records the enabled state through Api first, then applies or purges rules on a delayed
	 * message.
	 */
	private void disableOrEnableFirewall(boolean enable)
	{
		DebugHelper.debugLog(TAG, "Changing enabled status to: " + enable);
		Api.setEnabled(mContext, enable);
		if (enable) 
		{
			applyOrSaveRules();
		}
		else 
		{
			purgeRules();
		}
	}	
	
	private void applyOrSaveRules() {
		// The enabled flag is read now, but the work runs 100 ms later on a Handler bound to the
		// calling thread's Looper, so the caller needs one.
		final boolean enabled = Api.isEnabled(mContext);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// We try to apply or save rules based on the user
				// preference
				if (enabled)
				{	
					DebugHelper.debugToast(mContext, "Applying rules.");
					// Without root access, or if applying fails, the firewall is switched back
					// off.
					if (Api.hasRootAccess(mContext, true) && Api.applyIptablesRules(mContext, false))
					{
						DebugHelper.debugToast(mContext, mContext.getString(R.string.rules_applied));
					}
					else 					
					{	
						DebugHelper.debugLog(TAG, "Failed - Disabling firewall.");
						Api.setEnabled(mContext, false);
					}
				}
				else
				{
					DebugHelper.debugToast(mContext, "Saving rules.");
					Api.saveRules(mContext);
					if (DebugHelper.checkOpen())
					UtilityApi.showToast(mContext, R.string.rules_saved);
				}
			}
		}.sendEmptyMessageDelayed(0, 100);
	}
	
	private void purgeRules() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Nothing is purged without root access; the toast shows only when debugging is
				// open.
				if (!Api.hasRootAccess(mContext, true)) return;
				if (Api.purgeIptables(mContext, true))
				{
					if (DebugHelper.checkOpen())
					UtilityApi.showToast(mContext, R.string.rules_deleted);
				}
			}
		}.sendEmptyMessageDelayed(0, 100);
	}

	private void disableAll4GSelectedApps()
	{
		for (Api.DroidApp app : Api.getApps(mContext))
		{
			app.selected_3g = false;			
		}
	}
	
	private void enableAll4GSelectedAppsExcludingMxPlayer()
	{
		for (Api.DroidApp app : Api.getApps(mContext))
		{
			// isMxPlayer returns false, so only UID -10 ends up deselected.
			app.selected_3g = (app.uid != -10) && (!isMxPlayer(app));
		}		
	}
	
	public static void enableAllWifiSelectedAppsExcludingMxPlayer(Context context)
	{
		for (Api.DroidApp app : Api.getApps(context))
		{
			app.selected_wifi = (app.uid != -10) && (!isMxPlayer(app));
		}		
	}
	
	private static boolean isMxPlayer(Api.DroidApp app)
	{
		return false;
	}
	
	/**
	 * Every app gets wifi, then 3g is cleared for all and set again only for apps whose UID is in
	 * the freshly merged whitelist.
	 */
	public void limit4GOnlyForSystemAndMarketApps()
	{
		enableAllWifiSelectedAppsExcludingMxPlayer(mContext);
		disableAll4GSelectedApps();
		updateWhiteList();
		Api.DroidApp[] apps = Api.getApps(mContext);
		
		for (Integer uidValue : mWhiteList)
		{
			// The inner break stops at the first app matching each whitelisted UID; a
			// NullPointerException is logged and the scan goes on.
			for (Api.DroidApp app : apps)
			{
				try
				{
					if (uidValue == app.uid)
					{
						app.selected_3g = true;
						break;
					}
				} catch (NullPointerException npe)
				{
					npe.printStackTrace();
					DebugHelper.debugLog(TAG, "NPE:app.uid");
				}
			}
		}
		
		disableOrEnableFirewall(true);			
		
		// The flag is set after the firewall call and persisted through SettingsManager so it can
		// be restored elsewhere.
		mIs4GLimit = true;
		SettingsManager.NetworkLimit.setIs4GLimit(mContext, is4GLimit());
	}
	
	/**
	 * Gives every app except UID -10 both wifi and 3g, then enables the firewall and records that
	 * no limit applies.
	 */
	public void unlimit4GOfAllApps()
	{
		enableAllWifiSelectedAppsExcludingMxPlayer(mContext);
		enableAll4GSelectedAppsExcludingMxPlayer();		
		disableOrEnableFirewall(true);
		
		mIs4GLimit = false;
		SettingsManager.NetworkLimit.setIs4GLimit(mContext, is4GLimit());
	}
	
	/**
	 * Unlike limit4GOnlyForSystemAndMarketApps, no app gets 3g back, including whitelisted ones.
	 */
	public void limit4GOfAllApps()
	{
		enableAllWifiSelectedAppsExcludingMxPlayer(mContext);
		disableAll4GSelectedApps();
		
		disableOrEnableFirewall(true);
		mIs4GLimit = true;
		SettingsManager.NetworkLimit.setIs4GLimit(mContext, is4GLimit());	
		
	}	
	
	/**
	 * Maps whitelisted UIDs back to package names. A shared UID yields several names, and a UID
	 * with no installed app yields none.
	 */
	public Set<String> getWhiteListForTrafficeMonitorService()
	{
		Set<String> whiteListPackageNames = new HashSet<String>();
		List<ApplicationInfo> installed = mContext.getPackageManager().getInstalledApplications(0);
		for (Integer uidValue : mWhiteList)
		{
			final int uid = uidValue;
			for (ApplicationInfo apinfo : installed)
			{				
				if (apinfo.uid == uid)
				{				
					whiteListPackageNames.add(apinfo.packageName);	
				}
			}
		}
		
		return whiteListPackageNames;
	}
	
}
