/*
 * Holds static helpers for the widget code: id constants for cards and pages, and intents that
 * open a page at once or wrap it as a PendingIntent. updateWeatherInfoByWeb fetches weather for
 * the last known position on a web task, guarded by a one-permit semaphore that its callbacks
 * release. A code-1 result with hours is cached through SettingsManager and flags the weather card
 * as changed. It also calls startWeatherUpdateTimer, whose one-hour timer sets WidgetService's
 * fetch flag again when it finishes. getWeatherIcon resolves day or night drawables, and
 * backToLauncherHome opens the launcher.
 */
package com.tortafen.autoking.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;
import android.util.Log;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.aidl.BaseAidlService;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.carrescue.ui.CarRescueActivity;
import com.tortafen.autoking.carservice.ui.CarServiceActivity;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.ui.LifeInfoActivity;
import com.tortafen.autoking.common.ui.WebViewActivity;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.market.ui.MarketActivity;
import com.tortafen.autoking.tmc.ui.TmcInfoActivity;
import com.tortafen.autoking.weather.model.WeatherRequestLatLon;
import com.tortafen.autoking.weather.model.WeatherResult;
import com.tortafen.autoking.weather.ui.WeatherActivity;
import com.tortafen.autoking.widget.ObserverPattern.WidgetCardMode;
import com.tortafen.utility.MyLocationManager;

import java.util.concurrent.Semaphore;

public class WidgetHelper {
	
	private static final String TAG = "WidgetHelper";
	public final static String CHANGE_WORKMODE="com.tortafen.changeworkmode";
	public final static String ENTER_WORKMODE="com.tortafen.changewidgetcard";
	public final static String OPEN_PAGE="com.tortafen.openpage";
	
	public static class ViewId{
		public final static int FOUR_BUTTONS = 0;
	}
	
	public static class CardId{
		public final static int LOGO_WIDGET_CARD = 0;
		public final static int OFFLINE_WIDGET_CARD = 1;
		public final static int WEATHER_WIDGET_CARD = 2;
		public final static int SPEED_CAMERA_WIDGET_CARD = 3;
		public final static int NAVI_ROUTE_WIDGET_CARD = 4;
		public final static int MUSIC_WIDGET_CARD = 5;
		public final static int RADIO_WIDGET_CARD = 6;
		public final static int BLUETOOTH_WIDGET_CARD = 7;
		public final static int AUX_WIDGET_CARD = 8;
		public final static int TIPS_WIDGET_CARD = 9;
		public final static int KKBOX_WIDGET_CARD = 10;
	}
	
	/**
	 * Where openPage adds a "Page" extra, its value equals the page id, e.g. ACCOUNT sends 8 to
	 * CarServiceActivity.
	 */
	public static class PageId{
		public final static int LIFE = 0;
		public final static int NAVI = 1;
		public final static int APPS = 2;
		public final static int LOCALKING = 3;
		public final static int WEATHER = 4;
		public final static int TMC = 5;
		public final static int AROUND_TMC = 6;
		public final static int CAR_SERVICE = 7;
		public final static int ACCOUNT = 8;
		public final static int CAR_NEWS = 9;
		public final static int CAR_RESCUE = 10;
		public final static int CAR_NETWORK = 11;
		public final static int CAR_APPS = 12;
		public final static int CAR_COUPONS = 13;
	}

	/**
	 * Empty data means no extra is added for TMC.
	 */
	public static void openPage(final Context context, int pageId){
		openPage(context, pageId, "");
	}

	/**
	 * NAVI starts the navigation app as the widget's Navi button does; unlisted ids start nothing.
	 */
	public static void openPage(final Context context, int pageId, String data){
		
		// Every page but NAVI and AROUND_TMC fills this blank intent. data is read only for TMC,
		// and there it must not be null.
		Intent intent = new Intent();
		
		switch (pageId) {
		case PageId.NAVI:
			// NAVI starts the intent from BaseAidlService as it is and returns before the task
			// flags below.
			context.startActivity(BaseAidlService.getLaunchNavikingApp(context));
			return;
			
		case PageId.LIFE:
			intent.setClass(context, LifeInfoActivity.class);
			break;
			
		case PageId.APPS:
			intent.setClass(context, MarketActivity.class);
			intent.putExtra("Page", 2);
			break;
			
		case PageId.LOCALKING:
			intent.setClass(context, CarServiceActivity.class);
			break;
			
		case PageId.WEATHER:
			intent.setClass(context, WeatherActivity.class);
			break;
			
		case PageId.TMC:
			intent.setClass(context, TmcInfoActivity.class);
			if(!data.isEmpty()){
				intent.putExtra("VR", data);
			}
			break;
			
		case PageId.AROUND_TMC:
			// Replaces the intent entirely; setFlags below then overwrites any flags it had.
			intent = WebViewActivity.getIntentAroundTmc(context);
			break;
			
		case PageId.CAR_SERVICE:
			intent.setClass(context, CarServiceActivity.class);
			intent.putExtra("Page", 7);
			break;
			
		case PageId.ACCOUNT:
			intent.setClass(context, CarServiceActivity.class);
			intent.putExtra("Page", 8);
			break;
		
		case PageId.CAR_NEWS:
			intent.setClass(context, CarServiceActivity.class);
			intent.putExtra("Page", 9);
			break;
			
		case PageId.CAR_RESCUE:
			intent.setClass(context, CarRescueActivity.class);
			break;
			
		case PageId.CAR_NETWORK:
			intent.setClass(context, MarketActivity.class);
			intent.putExtra("Page", 11);
			break;
			
		case PageId.CAR_APPS:
			intent.setClass(context, MarketActivity.class);
			intent.putExtra("Page", 12);
			break;
			
		case PageId.CAR_COUPONS:
			intent.setClass(context, MarketActivity.class);
			intent.putExtra("Page", 13);
			break;
			
		default:
			return;
		}
		// NEW_TASK lets a non-activity context such as a service start the activity. CLEAR_TASK
		// empties the task it lands in first.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Maps only LIFE, APPS, LOCALKING and WEATHER to a class. APPS gets no "Page" extra here, and
	 * any other id leaves the intent with flags only.
	 */
	public static PendingIntent getPendingIntent(final Context context, int pageId){
		PendingIntent result = null;
		Intent intent = new Intent();
		
		switch (pageId) {
		case PageId.LIFE:
			intent.setClass(context, LifeInfoActivity.class);
			break;
			
		case PageId.APPS:
			intent.setClass(context, MarketActivity.class);
			break;
			
		case PageId.LOCALKING:
			intent.setClass(context, CarServiceActivity.class);
			break;
			
		case PageId.WEATHER:
			intent.setClass(context, WeatherActivity.class);
			break;
			
		default:
			break;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 is shared, so pending intents for different pages are told apart by their
		// target class. FLAG_IMMUTABLE keeps senders from filling in the intent.
		result = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		return result;
	}
	
	// widget weather
	private static final int updateTime = 3600 * 1000; // 1 hour
	/**
	 * Replaced on each successful update, so at most one refresh timer runs.
	 */
	static CountDownTimer mWeatherCountDownTimer;
	/**
	 * Has one permit, held from the start of a fetch until onResultFinal, so overlapping calls
	 * return at once.
	 */
	static Semaphore mSemaphoreWeather = new Semaphore(1);
	public static void updateWeatherInfoByWeb(final Context ctx){
		
		// A call made while a fetch holds the permit does nothing.
		if(mSemaphoreWeather.availablePermits() <= 0)
			return;
		
		try {
			mSemaphoreWeather.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
	
		AutoKingDialogWebAsyncTask<WeatherResult> task = new AutoKingDialogWebAsyncTask<WeatherResult>(ctx, new WebAgentCallback<WeatherResult>() {

			@Override
			public WeatherResult getWebAgentResult() {
				
				return getWeatherByLatLon();
				
			}
			
			WeatherResult getWeatherByLatLon(){
				
				Location location;
				WeatherResult result = null;
				try {
					// Uses the last known position. A null location or a failed request is caught
					// here and yields null.
					location = MyLocationManager.getLastKnowKwPositionLocation(ctx);
					
					result = WebAgent.getWeatherByLatLon(ctx, new WeatherRequestLatLon(location.getLatitude(), location.getLongitude()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		});

		task.setWebCallback(new WebCallback<WeatherResult>() {

			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onResultSucceed(WeatherResult result) {
				
				// onResultFinal releases the permit on every path.
				if(result==null){
					return;						
				}
			
				int ResultCode = result.getResultCode();
				switch (ResultCode) {
				// Code 1 with at least one hour caches the result under the combined key, clears
				// the fetch flag, restarts the hourly timer and marks the weather card changed. An
				// empty hour list caches nothing.
				case 1:
					String key = SettingsManager.getCombinedPrefKey("LastWeatherResult");
					if(result.getHourList().size() == 0) return;
					SettingsManager.setCachedJsonResult(ctx, key, result);
					WidgetService.setGetWeatherInfoFromServer(false);
					startWeatherUpdateTimer();
					
					/* Set widget card update flag. */
					WidgetCardMode.ModeObserver mode = WidgetCardMode.getCardMode(WidgetHelper.CardId.WEATHER_WIDGET_CARD);
					mode.setChanged(true);
					DebugHelper.debugLog(TAG, "updateWeatherInfoByWeb success");
					break;
					
				// Code 0 clears the fetch flag but caches nothing and starts no timer.
				case 0:
					WidgetService.setGetWeatherInfoFromServer(false);
					break;
					
				default:
					Log.e("UpdateService", "serviceFail");
					break;
				}
			}

			@Override
			public void onResultFail() {
				DebugHelper.debugLog(TAG, "updateWeatherInfoByWeb fail");
			}

			@Override
			public void onResultFinal() {
				mSemaphoreWeather.release();
			}
		});
		// Runs with no network or progress dialog. The release in onResultFinal is what lets the
		// next call through.
		task.notShowNetworkDialog().notShowProgressDialog().autoRetry().execute();
		
	}
	
	/**
	 * Cancels any running timer first, then counts 3,600,000 ms with unused ticks every 360,000 ms
	 * (6 minutes). When it finishes it sets WidgetService's fetch flag back to true.
	 */
	static void startWeatherUpdateTimer(){
		if(mWeatherCountDownTimer!=null){
			mWeatherCountDownTimer.cancel();
			mWeatherCountDownTimer = null;
		}
		mWeatherCountDownTimer = new CountDownTimer(updateTime, 360000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				WidgetService.setGetWeatherInfoFromServer(true);
				DebugHelper.debugLog(TAG, "Start Weather Update Timer");
			}
		}.start();
	}
	
	/**
	 * 
	 * @param weather_id weather states id
	 * @param hour hour of day
	 * @return weather icon resource id, the night variant between 18:00 and 6:00 if it exists
	 */
	public static int getWeatherIcon(Context ctx, int weather_id, int hour){
		// Example: id 12 at hour 5 looks up weather_12, then weather_12_n, and keeps the night id
		// only if it is above zero. At hours 6 through 17 the day id stays. Any exception returns
		// the last id assigned.
		int imageResId = R.drawable.weather_00;
		try {
			String s = String.format("weather_%02d", weather_id);
			imageResId = UtilityApi.Resource.getDrawableIdByName(ctx, s);
			if(hour >= 6 && hour < 18){ // day
				// do nothing
			}
			else{ // night
				String night_s = s + "_n";
				int night_id = UtilityApi.Resource.getDrawableIdByName(ctx, night_s);
				if(night_id > 0)
					imageResId = night_id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageResId;
	}
	
	/**
	 * Turn around to Android launcher.
	 * @param activity
	 */
	public static void backToLauncherHome(Activity activity) {

		// Names the launcher by explicit package and class instead of resolving the default home
		// app.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
		homeIntent.setComponent(new ComponentName("com.android.launcher", "com.android.launcher2.Launcher"));
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(homeIntent);
	
	}
	
}
