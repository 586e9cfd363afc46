/*
 * Shows current speed, camera limit, city or town, heading and remaining route distance and time,
 * over two separate paths. The static methods read everything from an EngineAidlObservable and
 * write it into RemoteViews by view id. The instance methods write into child views of the
 * inflated widget_car_speed_info layout. Speed digits are delegated to CarSpeedWidget and the
 * camera limit to LayCameraHelper. The static path blanks GPS-dependent text when there is no
 * signal, unless DebugHelper.DEBUG_NOT_CHECK_GPS is set. Most instance setters instead check
 * MyLocationManager.isGpsAvailable.
 */
package com.tortafen.autoking.hud.widget;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.autoking.hud.utility.EngineAidlObservable.SpeedStatus;
import com.tortafen.autoking.hud.utility.navi.LayCameraHelper;
import com.tortafen.utility.MyLocationManager;

public class CarSpeedInfoWidget extends LinearLayout {
	/**
	 * These are set once by findViews right after inflation. A null from findViewById for a
	 * missing id would only fail later, on the first update.
	 */
	FixedSpeedAlertView mFixedSpeedAlertView;
	CarSpeedWidget mCarSpeedViewWidget;
	TextView mTextViewGpsAzimuth;
	TextView mTextViewCityTown;
	TextView mTextViewRemainDistance;
	TextView mTextViewRemainTime;
	public CarSpeedInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CarSpeedInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CarSpeedInfoWidget(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Every constructor calls this, so the child views exist before any instance update method
	 * runs. Inflating with this as root attaches the layout's children directly to this
	 * LinearLayout.
	 */
	void init(){
		View.inflate(getContext(), R.layout.widget_car_speed_info, this);
		findViews();
	}
	
	void findViews(){
		mFixedSpeedAlertView = (FixedSpeedAlertView) findViewById(R.id.fixedSpeedCameraHint);
		mCarSpeedViewWidget = (CarSpeedWidget) findViewById(R.id.car_speed_view);
		mTextViewGpsAzimuth = (TextView) findViewById(R.id.textView_gps_azimuth);
		mTextViewCityTown = (TextView) findViewById(R.id.textView_city_town);
		mTextViewRemainDistance = (TextView) findViewById(R.id.textViewRemainDist);
		mTextViewRemainTime = (TextView) findViewById(R.id.textViewRemainTime);
		
	}
	
	/**
	 * Remote update. Each value is read from carInfoHelper and pushed into rv. A RemoteException
	 * from the engine reads goes up to the caller, and rv may then hold only part of the update.
	 */
	public static void update(Context context, RemoteViews rv,
			EngineAidlObservable carInfoHelper) throws RemoteException {

		boolean hasSignal = carInfoHelper.hasGpsSignal();
		///car speed
		double iSpeed = carInfoHelper.getCurrentCarSpeed();
		int roadSpeedLimit = carInfoHelper.getRoadSpeedLimit();
		// The status depends on both the speed and the road limit, so a change in the limit alone
		// can change which digit images are chosen.
		SpeedStatus speedStatus = carInfoHelper.getSpeedStatus(iSpeed, roadSpeedLimit);

		updateCarSpeed(context, rv, hasSignal, iSpeed, speedStatus);
		updateFixedSpeedCamera(rv, roadSpeedLimit);
		updateCityTownName(hasSignal, rv, carInfoHelper.getCityTown());

		///bottom
		boolean isRouting = carInfoHelper.isRouteGuideGroupRunning();
		String gpsAzimuth = carInfoHelper.getGpsAzimuth();
		String remainDist = carInfoHelper.getRemainDistance();
		String remainTime = carInfoHelper.getRemainingTime();
		updateLayoutBottom(context, rv, hasSignal, isRouting, gpsAzimuth, remainDist, remainTime);
	}
	

	
	/**
	 * The no-data text is made white first. Then one of three bottom states is picked. With signal
	 * and routing, ROUTING shows remaining distance and time. With signal but no route,
	 * NOT_ROUTING shows the azimuth. With no signal and the debug flag off, NO_GPS shows only the
	 * no-data text.
	 */
	public static void updateLayoutBottom(Context context, RemoteViews rv,
			boolean hasSignal, boolean isRouting, String gpsAzimuth,
			String remainDist, String remainTime) {

		rv.setTextColor(R.id.textview_has_no_data, context.getResources().getColor(R.color.white));

		if(hasSignal || DebugHelper.DEBUG_NOT_CHECK_GPS){
			if(isRouting){
				updateViewVisibility(context, rv, EnumView.ROUTING);
				updateRemainDistAndTime(rv, remainDist, remainTime);
			}else{
				updateViewVisibility(context, rv, EnumView.NOT_ROUTING);
				// Here hasSignal can be false only when the debug flag is set. updateGpsAzimuth
				// checks the same two conditions, so it still writes the azimuth.
				updateGpsAzimuth(rv, hasSignal, gpsAzimuth);
			}
		} else {
			updateViewVisibility(context, rv, EnumView.NO_GPS);
		}
	}
	
	private static void updateRemainDistAndTime(RemoteViews rv, String remainDist,
			String remainTime) {
		rv.setTextViewText(R.id.textViewRemainDist, remainDist);
		rv.setTextViewText(R.id.textViewRemainTime, remainTime);
	}

	/**
	 * Each state makes exactly one of textview_has_no_data and framelayout_bottom_has_data
	 * visible. The two data states also swap the routing and not-routing layouts. NO_GPS leaves
	 * those two inner layouts as they were.
	 */
	private static void updateViewVisibility(Context context, RemoteViews rv, EnumView enumView) {
		switch (enumView) {
		case NO_GPS:
			rv.setViewVisibility(R.id.textview_has_no_data, View.VISIBLE);
			rv.setTextColor(R.id.textview_has_no_data, context.getResources().getColor(R.color.white));
			rv.setViewVisibility(R.id.framelayout_bottom_has_data, View.GONE);
			break;
		case NOT_ROUTING:
			rv.setViewVisibility(R.id.textview_has_no_data, View.GONE);
			rv.setViewVisibility(R.id.framelayout_bottom_has_data, View.VISIBLE);
			rv.setViewVisibility(R.id.relativelayout_bottom_not_routing, View.VISIBLE);
			rv.setViewVisibility(R.id.relativelayout_bottom_routing, View.GONE);
			break;
		case ROUTING:
			rv.setViewVisibility(R.id.textview_has_no_data, View.GONE);
			rv.setViewVisibility(R.id.framelayout_bottom_has_data, View.VISIBLE);
			rv.setViewVisibility(R.id.relativelayout_bottom_not_routing, View.GONE);
			rv.setViewVisibility(R.id.relativelayout_bottom_routing, View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Bottom-area states chosen by updateLayoutBottom and applied by updateViewVisibility.
	 */
	enum EnumView{
		NO_GPS,
		NOT_ROUTING,
		ROUTING
	}
	
	public static void updateCarSpeed(Context context, RemoteViews rv, 
			boolean hasSignal, double iSpeed, SpeedStatus speedStatus) throws RemoteException {

		CarSpeedWidget.updateSpeed(context, rv, hasSignal, iSpeed, speedStatus);
	}
	
	public static void updateFixedSpeedCamera(RemoteViews rv, int iRoadSpeed) {
		LayCameraHelper.updateFixedSpeedCam(rv, iRoadSpeed);
	}
	
	/**
	 * Writing an empty string clears any azimuth left from the last fix when the signal is lost.
	 */
	public static void updateGpsAzimuth(RemoteViews rv, boolean hasSignal, String gpsAzimuth){
			
		if(hasSignal || DebugHelper.DEBUG_NOT_CHECK_GPS){
			rv.setTextViewText(R.id.textView_gps_azimuth, gpsAzimuth);
			return;
		}
		
		rv.setTextViewText(R.id.textView_gps_azimuth, "");
	}
	
	/**
	 * Instance counterpart of the static update. It makes the same reads but writes into the
	 * inflated child views. Remaining distance and time are set with no routing check and no
	 * bottom-state switching.
	 */
	public void update(EngineAidlObservable carInfoHelper) throws RemoteException {
		
		boolean hasSignal = carInfoHelper.hasGpsSignal();
		double iSpeed = carInfoHelper.getCurrentCarSpeed();
		int roadSpeedLimit = carInfoHelper.getRoadSpeedLimit();
		SpeedStatus speedStatus = carInfoHelper.getSpeedStatus(iSpeed, roadSpeedLimit);
		String gpsAzimuth = carInfoHelper.getGpsAzimuth();
		String remainTime = carInfoHelper.getRemainingTime();
		String remainDist = carInfoHelper.getRemainDistance();
		
		updateCarSpeed(hasSignal, iSpeed, speedStatus);
		updateCityTownName(carInfoHelper.getCityTown());
		updateFixedSpeedCamera(roadSpeedLimit);
		updateGpsAzimuth(hasSignal, gpsAzimuth);
		updateRemainDistance(remainDist);
		updateRemainTime(remainTime);
	}
	/**
	 * The child CarSpeedWidget shows dashes in every digit slot when hasSignal is false, and it
	 * ignores the debug flag.
	 */
	public void updateCarSpeed(boolean hasSignal, double iSpeed, SpeedStatus speedStatus) throws RemoteException {
		mCarSpeedViewWidget.updateSpeed(hasSignal, iSpeed, speedStatus);
	}
	
	/**
	 * The text is shown when there is a signal or the debug flag is set; otherwise it is blanked.
	 */
	public static void updateCityTownName(boolean hasSignal, RemoteViews rv, String cityTown){
		if(hasSignal || DebugHelper.DEBUG_NOT_CHECK_GPS){
			rv.setTextViewText(R.id.textView_city_town, cityTown);
			return;
		}
		
		rv.setTextViewText(R.id.textView_city_town, "");
	}
	
	/**
	 * Gated on the hasSignal argument and the debug flag, while updateDirection writes the same
	 * view gated on MyLocationManager instead.
	 */
	public void updateGpsAzimuth(boolean hasSignal, String gpsAzimuth){
		if(hasSignal || DebugHelper.DEBUG_NOT_CHECK_GPS){
			mTextViewGpsAzimuth.setText(gpsAzimuth);
			return;
		}
		
		mTextViewGpsAzimuth.setText("");
	}
	
	public void updateFixedSpeedCamera(int iFixedSpeedLimit){
		LayCameraHelper.updateFixedSpeedCam(mFixedSpeedAlertView, iFixedSpeedLimit);
	}
	
	public void updateDirection(String direction){
		if(!MyLocationManager.isGpsAvailable()){
			mTextViewGpsAzimuth.setText("");
		}else{
			mTextViewGpsAzimuth.setText(direction);
		}
	}
	
	/**
	 * The instance update reaches this method, so the city text depends on
	 * MyLocationManager.isGpsAvailable and not on the hasSignal value read from the engine.
	 */
	public void updateCityTownName(String cityTown){
		if(!MyLocationManager.isGpsAvailable()){
			mTextViewCityTown.setText("");
		}else{
			mTextViewCityTown.setText(cityTown);
		}
	}
	
	/**
	 * Blanked whenever MyLocationManager reports no GPS, even during an active route.
	 */
	public void updateRemainDistance(String remainDistance){
		if(!MyLocationManager.isGpsAvailable()){
			mTextViewRemainDistance.setText("");
		}else{
			mTextViewRemainDistance.setText(remainDistance);
		}
	}
	
	public void updateRemainTime(String remainTime){
		if(!MyLocationManager.isGpsAvailable()){
			mTextViewRemainTime.setText("");
		}else{
			mTextViewRemainTime.setText(remainTime);
		}
	}
}
