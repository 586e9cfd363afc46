/*
 * Wraps one static navigation-engine binder in static helpers that work between setAidl and
 * clearAidl. getAidl rejects both a missing binder and an engine whose isMapDirExist is false.
 * getAidlWithoutCheckMapDirExist rejects only a null binder, so the launch methods can open the
 * navigation app instead. Most helpers log a RemoteException and return a neutral value (0, false
 * or nothing). The remaining-distance, remaining-time, arrival-time and accumulated-meter getters
 * let the exception reach the caller instead.
 */
package com.tortafen.aidl.api;

import android.content.Context;
import android.location.Location;
import android.os.RemoteException;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.aidl.BaseAidlService;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.gridview.LocalDataHelper;
import com.tortafen.engine.wrap.WrapString;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;
import com.tortafen.service.RoutePlanCallBack;

public class NaviKingEngineApi {
	
	/**
	 * Read by the helpers through the two getters. It is null until setAidl runs and again after
	 * clearAidl.
	 */
	private static NaviKingA5i3DPlusEngineAidl mNaviKingEngineAidl;
	
	public static boolean hasAidlCreated() {
		return mNaviKingEngineAidl != null;
	}

	public static void setAidl(NaviKingA5i3DPlusEngineAidl aidl) {
		mNaviKingEngineAidl = aidl;
	}
	
	public static void clearAidl() {
		mNaviKingEngineAidl = null;
	}
	
	public static NaviKingA5i3DPlusEngineAidl getAidlWithoutCheckMapDirExist() throws RemoteException{
		if (mNaviKingEngineAidl == null) {
			throw (new RemoteException());
		}
		return mNaviKingEngineAidl;
	}
	
	public static NaviKingA5i3DPlusEngineAidl getAidl() throws RemoteException{
		// Each call asks the binder for isMapDirExist before returning it. If the map directory
		// goes away mid-session, later helpers fail the same way as with a missing binder.
		if (mNaviKingEngineAidl == null || !mNaviKingEngineAidl.isMapDirExist()) {
			throw (new RemoteException());
		}
		return mNaviKingEngineAidl;
	}
	
	/**
	 * Synchronized on the class, so location updates from several threads reach the engine one at
	 * a time. Updates that arrive before hasInit reports true are dropped, not queued.
	 */
	public synchronized static void setGPSInfo(Location location) {
		try {
			NaviKingA5i3DPlusEngineAidl aidl = getAidl();
			if(!aidl.hasInit())
				return;
			
			aidl.GPS_Android_SetInfo(location);
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static void clearHandler(){
		try {
			getAidl().clearHandler();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static void stopEngineService(){
		try {
			getAidl().stopEngineService();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static String getRemainDistance() throws RemoteException {
		return getAidl().getRemainingDistance();
	}
	
	public static String getRemainTime() throws RemoteException {
		return getAidl().getRemainingTime();
	}
	
	public static String getArrivalTime() throws RemoteException {
		return getAidl().getArrivalTime();
	}
	
	public String getAccumulatedMeter() throws RemoteException {
		return getAidl().getAccumulatedMeter();
	}
	
	public static boolean naviToByCar(Context context, String sDestName, float lat, float lon, int routeOption, boolean blChoose, RoutePlanCallBack callback){
		try {
			NaviKingA5i3DPlusEngineAidl aidl = getAidl();
			// Out-parameter that the engine fills with a description. Its value becomes the toast
			// text whenever planning does not succeed.
			WrapString strCarDescription = new WrapString("");
			boolean isSuccessful = false;
			try {
				isSuccessful = aidl.naviToByCar(sDestName, lat, lon, routeOption, blChoose, strCarDescription, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
				showAppNotReadyToast(context);
			}
			
			if( !isSuccessful )
				UtilityApi.showToast(context,strCarDescription.value);
			
			return isSuccessful;
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return false;
	}
	
	protected static void showAppNotReadyToast(Context context) {
		UtilityApi.showToast(context, "RemoteException,沒有安裝導航王、尚未輸入驗證或是圖資已經過期。");
	}
	
	/**
	 * Returns 0 when the engine is unreachable, the same value as an engine option coded 0. The
	 * other route-option getters below share this fallback.
	 */
	public static int getRouteMethodOptionBestPath() {
		try {
			return getAidl().getRouteMethodOptionBestPath();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	public static int getRouteMethodOptionNH1First() {
		try {
			return getAidl().getRouteMethodOptionNH1First();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	public static int getRouteMethodOptionNH2First() {
		try {
			return getAidl().getRouteMethodOptionNH2First();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	public static int getRouteMethodOptionShorterPath() {
		try {
			return getAidl().getRouteMethodOptionShorterPath();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	public static void cleanDistance() {
		try {
			getAidl().cleanAccumulatedMeter();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public void stopCalculator() {
		try {
			getAidl().setCalculatorDriveDistance(false);
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static void startCalculator() {
		try {
			getAidl().setCalculatorDriveDistance(true);
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static void closeNaviKingApp() {
		try {
			getAidl().sendNavikingA5iCallback();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		} catch (NullPointerException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	/**
	 * Returns false both when the engine reports no timer handler and when the engine cannot be
	 * reached.
	 */
	public static boolean isTimerHandlerNotNull() {
		try {
			return getAidl().isTimerHandlerNotNull();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return false;
	}
	
	/**
	 * The screen size, resolution index and density are forwarded unchanged. A failure is only
	 * logged, so the caller gets no sign that the handler was not registered.
	 */
	public static void initSetTimerHandler(int width, int height, int resolutionIndex, float metricDesity,
			EngineUpdateTimerCallback handler) {
		try {
			getAidl().initSetTimerHandler(width, height, resolutionIndex, metricDesity, handler);
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
	}
	
	public static int RG_GetPastDist() {
		try {
			return getAidl().RG_GetPastDist();
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	public static int getResolution(int screenSize) {
		try {
			return getAidl().getResolution(screenSize);
		} catch (RemoteException e) {
			DebugHelper.crashlyticsLogException(e);
		}
		
		return 0;
	}
	
	/**
	 * Uses getAidl again for the three car-service pages, repeating the map check. A failure there
	 * throws RemoteException out of this method, while the life-info pages reuse the binder
	 * already checked.
	 */
	public static void launchNaviByAidl(Context context, String sType) throws RemoteException {
		NaviKingA5i3DPlusEngineAidl aidl;
		try {
			aidl = getAidlWithoutCheckMapDirExist();
			if( !aidl.isMapDirExist() ) {
				// With no map directory, starts the navigation app's launch intent instead of
				// opening a page. Any exception in this block, including a null binder, is logged
				// and the request ends without a page.
				context.startActivity(BaseAidlService.getLaunchNavikingApp(context));
				return;
			}
		} catch (Exception e) {
			DebugHelper.crashlyticsLogException(e);
			return;
		}
		
		// sType is matched against labels read from LocalDataHelper for this context. A value that
		// matches none of the eight labels does nothing.
		if( sType.equals(LocalDataHelper.getLabel(context,"Toilet"))){
			// Passes this app's package name with the life-info activity's class name. The
			// car-service branches pass the car-service activity instead.
			aidl.openToiletPage(context.getPackageName(), "com.tortafen.autoking.common.ui.LifeInfoActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"FuelStation"))){
			aidl.openFuelStationPage(context.getPackageName(), "com.tortafen.autoking.common.ui.LifeInfoActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"Food"))){
			aidl.openFoodPage(context.getPackageName(), "com.tortafen.autoking.common.ui.LifeInfoActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"Park"))){
			aidl.openParkPage(context.getPackageName(), "com.tortafen.autoking.common.ui.LifeInfoActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"Around"))){
			aidl.openAroundPage(context.getPackageName(), "com.tortafen.autoking.common.ui.LifeInfoActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"CarWash"))){
			getAidl().openCarWashPage(context.getPackageName(), "com.tortafen.autoking.carservice.ui.CarServiceActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"CarTowingField"))){
			getAidl().openTowingFieldPage(context.getPackageName(), "com.tortafen.autoking.carservice.ui.CarServiceActivity");
		} else if( sType.equals(LocalDataHelper.getLabel(context,"CarDealers"))){
			getAidl().openCarDealersPage(context.getPackageName(), "com.tortafen.autoking.carservice.ui.CarServiceActivity");
		}
	}
	
	/**
	 * Uses the same map-directory gate as the overload above. Only the CarMaintenance label is
	 * handled, and it also forwards brandName; any other type is ignored.
	 */
	public static void launchNaviByAidl(Context context, String sType, String brandName) throws RemoteException {
		try {
			NaviKingA5i3DPlusEngineAidl aidl = getAidlWithoutCheckMapDirExist();
			if( !aidl.isMapDirExist() ) {
				context.startActivity(BaseAidlService.getLaunchNavikingApp(context));
				return;
			}
		} catch (Exception e) {
			DebugHelper.crashlyticsLogException(e);
			return;
		}
		
		if( sType.equals(LocalDataHelper.getLabel(context,"CarMaintenance"))){
			getAidl().openMaintancePage(context.getPackageName(), "com.tortafen.autoking.carservice.ui.CarServiceActivity", brandName);
		}
	}
}
