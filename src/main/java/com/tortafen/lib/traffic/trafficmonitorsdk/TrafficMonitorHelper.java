/*
 * Collects per-package byte counts from Android's TrafficStats into a caller-owned map keyed by
 * package name. monitorNetworkTraffic walks the given PackageInfo list and skips packages that do
 * not request the INTERNET permission, unless a test map is supplied. It then reads each uid's
 * received plus sent bytes and either updates the existing map entry or adds a new one carrying
 * its white-list flag. getPackageInfoList supplies packages with permissions loaded, which that
 * filter needs, and getTotalBytesByUnit formats a byte count for display.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class TrafficMonitorHelper {
	private static final String TAG = "TrafficMonitorHelper";
	
	/**
	 * Units are 1024-based: KB is 2^10, MB 2^20, GB 2^30 and TB 2^40.
	 */
	private static final long UNIT_GB = 1073741824;
	private static final long UNIT_MB = 1048576;
	private static final long UNIT_KB = 1024;
	private static final long UNIT_TB = 1099511627776L;
	
	private static boolean hasInternetPermission(String [] requestedPermissions) {
		 
		// A null or empty permission array counts as no INTERNET permission.
		if (requestedPermissions == null || requestedPermissions.length <= 0)
			return false;
		
		for (String permission : requestedPermissions) {
			if (Manifest.permission.INTERNET.equals(permission))
				return true;
		}
		
		return false;
	}
 
	public static ApplicationTrafficInfo getApplicationTrafficByUid(PackageManager pm, PackageInfo pkgInfo, int uid){
		
		String appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
		String packageName = pkgInfo.applicationInfo.packageName;
		
		long rxBytes = TrafficStats.getUidRxBytes(uid);
		long txBytes = TrafficStats.getUidTxBytes(uid);

		// Received plus sent bytes for the whole uid, so packages that share a uid each get that
		// uid's combined total.
		long total_bytes = rxBytes + txBytes;
		
		ApplicationTrafficInfo appInfo = new ApplicationTrafficInfo(appName, packageName, total_bytes, uid);
		
		return appInfo;
	}
	
	/**
	 * Picks the largest unit the value reaches and formats it with up to two decimals: 1536 gives
	 * "1.5KB", 1048576 gives "1MB" and 5368709120 gives "5GB"; anything under 1024, including 0
	 * and negatives, stays "<1KB".
	 */
	public static String getTotalBytesByUnit(long totalBytes) {
		String strRet = "<1KB";

		DecimalFormat df = new DecimalFormat("#.##");
		DebugLog.log(TAG, "totalBytes:"+totalBytes);				
		if (totalBytes >= UNIT_TB){
			strRet = df.format((double)totalBytes/(double)UNIT_TB)+"TB";
		}else if (totalBytes >= UNIT_GB){
			strRet = df.format((double)totalBytes/(double)UNIT_GB)+"GB";
		}else if (totalBytes >= UNIT_MB){
			strRet = df.format((double)totalBytes/(double)UNIT_MB)+"MB";
		}else if (totalBytes >= UNIT_KB){
			strRet = df.format((double)totalBytes/(double)UNIT_KB)+"KB";
		}
		
		return strRet;
	}
	
	
	public List<PackageInfo> getPackageInfoList(Context c) {
		PackageManager pm = c.getPackageManager();
		// GET_PERMISSIONS fills requestedPermissions, which monitorNetworkTraffic filters on;
		// without it every package would be skipped.
		return pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
	}
	
	public void monitorNetworkTraffic(Context c, List<PackageInfo> packageInfos,
			HashMap<String, ApplicationTrafficInfo> mInfosMap, String [] whiteList,
			boolean bIsCurrentAppInfo){
		monitorNetworkTraffic(c, packageInfos, mInfosMap, whiteList, bIsCurrentAppInfo, null);
	}
	
	/**
	 * @param c
	 * @param packageInfos
	 * @param mInfosMap 将取得的结果放入此map
	 * @param whiteList	白名单的字串组
	 * @param bIsCurrentAppInfo
	 * @param testDoubleMap 此参数是测试时使用，将模拟传入的测试双包放入，跑测试用
	 */
	public void monitorNetworkTraffic(Context c, List<PackageInfo> packageInfos,
			HashMap<String, ApplicationTrafficInfo> mInfosMap, String [] whiteList,
			boolean bIsCurrentAppInfo, HashMap<String, ApplicationTrafficInfo> testDoubleMap){
		
		final PackageManager pm = c.getPackageManager();
		ApplicationTrafficInfo appInfo;
		
		final boolean shouldSetTestDoubleByMap = testDoubleMap != null;

		for (PackageInfo pkgInfo : packageInfos) {
			
			// With a test map every package passes, so each package in the list needs an entry in
			// testDoubleMap, or getTotalBytes below is called on null.
			if(hasInternetPermission(pkgInfo.requestedPermissions) || shouldSetTestDoubleByMap){
				
				DebugLog.logNoFile(TAG, "monitorNetworkTraffic:"+pkgInfo.packageName
				+",uid:"+pkgInfo.applicationInfo.uid);
				
				
				int uid = pkgInfo.applicationInfo.uid;

				String packageName = pkgInfo.packageName;
				
				boolean bIsWhiteList = isInWhiteList(pkgInfo.packageName, whiteList);
				ApplicationTrafficInfo oldAppTrafficInfo = mInfosMap.get(packageName);
				
				// In normal runs this already reads TrafficStats, but the value is kept only when
				// the map already has an entry.
				appInfo = getCurrentApplicationOrTestDouble(pm, testDoubleMap, pkgInfo, uid);
				
				long newTotalBytes = appInfo.getTotalBytes();
				
				if (oldAppTrafficInfo != null){
					
					// Existing entries stay the same object in the map and only receive the new
					// total; their offset and white-list flag change only when bIsCurrentAppInfo
					// is true.
					oldAppTrafficInfo.updateRxTx(newTotalBytes);
					if (bIsCurrentAppInfo){
						oldAppTrafficInfo.updateLastOffsetInBytes();
						oldAppTrafficInfo.setIsWhiteList(bIsWhiteList);
					}
				}else{
						// On the test path the double itself goes into the map, so no TrafficStats
						// read happens.
						if (oldAppTrafficInfo == null && shouldSetTestDoubleByMap){
							//走至此为跑测试的路线，替换原流程的 appInfo, 将newTotalBytes设置为相同的测试数据
							appInfo.setIsWhiteList(bIsWhiteList);
							
							if (bIsCurrentAppInfo){
								appInfo.updateLastOffsetInBytes();
							}
							
							mInfosMap.put(packageName, appInfo);
							continue;
						}

						// A new entry gets a fresh TrafficStats read instead of reusing appInfo
						// from above.
						appInfo = getApplicationTrafficByUid(pm, pkgInfo, uid);
						
						if (bIsCurrentAppInfo)
							appInfo.updateLastOffsetInBytes();
						
						appInfo.setIsWhiteList(bIsWhiteList);
						mInfosMap.put(packageName, appInfo);
				}
			}
		}
	}
	
	//將此方法做為 template method 命名為 Concrete Method 以供子類覆寫
	ApplicationTrafficInfo getCurrentApplicationOrTestDouble(PackageManager pm,
			HashMap<String, ApplicationTrafficInfo> testDoubleMap, PackageInfo pkgInfo,
			int uid) {
		ApplicationTrafficInfo appInfo;
		
		// Package-private and non-final, so same-package subclasses can override it; a non-null
		// test map takes precedence over live TrafficStats.
		final boolean shouldSetTestDoubleByMap = testDoubleMap != null;
		
		if (shouldSetTestDoubleByMap){
			appInfo = getTestDoubleApplicationInfo(testDoubleMap, pkgInfo );
		}else{
			appInfo = getApplicationTrafficByUid(pm, pkgInfo, uid);
		}
		return appInfo;
	}
	
	ApplicationTrafficInfo getTestDoubleApplicationInfo(HashMap<String, ApplicationTrafficInfo> testDoubleMap, PackageInfo pkgInfo){

		// Returns null when the map has no entry for the package.
		return testDoubleMap.get(pkgInfo.packageName);
	}
	
	private boolean isInWhiteList(String packageName, String[] whiteList) {
		
		if (whiteList == null || packageName == null)
			return false;
		
		for (String allowAppPackageNames : whiteList) {
			// Uses an exact, case-sensitive match; a null element in whiteList throws
			// NullPointerException.
			if(allowAppPackageNames.equals(packageName))return true;
		}
		
		return false;
	}
}
