/*
 * Caches navigation state read over AIDL from a navigation engine service, so display code can
 * read it without a remote call each time. init stores the engine once, update pulls every value
 * into fields in one pass, and the getters return the cached copies. Values are only as fresh as
 * the last update call. Before init or the first successful update, the getters return field
 * defaults.
 */
package com.tortafen.autoking.hud.utility;

import android.os.RemoteException;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.engine.struct.RouteUnit;
import com.tortafen.engine.wrap.WrapString;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;

import java.util.Observable;

public class EngineAidlObservable extends Observable {
	public static final String TAG = "EngineAidlObservable";
	/**
	 * The trailing && false makes this always false, so log() never writes.
	 */
	public static final boolean DEBUG = DebugHelper.checkOpen() && false;
	private static EngineAidlObservable mInstance;

	private NaviKingA5i3DPlusEngineAidl mEngineAidl;

	private boolean mHasGpsSignal;
	private boolean mHasSpeedCamera;
	private int mRoadSpeedLimit;
	private int mCameraSpeedLimit;
	private double mCameraDist;
	private int mCameraType;
	private String mCityTownName = "";
	private int mGpsAzimuthAngle;
	private int mCurrentCarSpeed;
	private boolean mIsRouteGuideGroupRunning;
	private boolean mIsRouting;
	private RouteUnit mRouteGuideFirstItem;
	private String mRemainingTime;
	private String mRemainingDistance;
	
	/**
	 * Passed to getCameraDist on every update and reused rather than recreated.
	 */
	WrapString outTts = new WrapString();

	/**
	 * Half of a 45-degree compass sector, so each of the eight directions spans 45 degrees centred
	 * on its heading.
	 */
	private final float AZIMUTH_ANGLE_PERIOD = 22.5f;

	/**
	 * Static, so it survives clear() and new instances. It holds the largest camera distance seen
	 * since the distance last fell to zero or below.
	 */
	private static double mMaxDistToSpeed = 0;

	public static EngineAidlObservable getInstance() {
		if(mInstance == null) {
			mInstance = new EngineAidlObservable();
		}

		return mInstance;
	}

	private EngineAidlObservable() {}

	/**
	 * Only the first non-null engine is kept and later calls are ignored. A new engine takes
	 * effect only after clear() and a fresh init.
	 */
	public void init(NaviKingA5i3DPlusEngineAidl engineAidl) {
		if(mEngineAidl == null && engineAidl != null) {
			mEngineAidl = engineAidl;
		}
	}

	/**
	 * Drops the singleton. The next getInstance builds a fresh one, which has no engine until init
	 * is called.
	 */
	public static void clear() {
		mInstance = null;
	}

	public void update() {
		if(mEngineAidl == null) {
			return;
		}
		
		// If a remote call throws, fields read before it hold new values and later fields keep old
		// ones. One update can therefore mix two snapshots.
		try {
			mHasGpsSignal = mEngineAidl.hasGpsSignal();
			mHasSpeedCamera = mEngineAidl.hasSpeedCamera();
			mRoadSpeedLimit = mEngineAidl.getRoadSpeedLimit();
			mCameraSpeedLimit = mEngineAidl.getCameraSpeedLimit();
			mCameraDist = mEngineAidl.getCameraDist(outTts);
			mCameraType = mEngineAidl.getCameraType();
			mGpsAzimuthAngle = mEngineAidl.getGpsAzimuth();
			mCurrentCarSpeed = mEngineAidl.getCurrentCarSpeed();
			mIsRouteGuideGroupRunning = mEngineAidl.isRouteGuideGroupRunning();
			mIsRouting = mEngineAidl.isRouting();
			mRouteGuideFirstItem = mEngineAidl.getRouteGuideFirstItem();
			mRemainingTime = mEngineAidl.getRemainingTime();
			mRemainingDistance = mEngineAidl.getRemainingDistance(); 

			updateCityTownName();

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void updateCityTownName() throws RemoteException {
		mCityTownName = mEngineAidl.getCurrentRegionName();

		if(mCityTownName != null) {
			// Spaces become commas; for example, "A B" becomes "A,B".
			mCityTownName = mCityTownName.replace(" ", ",");
		}
	}

	public boolean hasGpsSignal() {
		log("hasGpsSignal:" + mHasGpsSignal);
		return mHasGpsSignal;
	}

	public boolean hasSpeedCamera() {
		log("hasSpeedCamera:" + mHasSpeedCamera);
		return mHasSpeedCamera;
	}
	
	public enum SpeedStatus {
		NORMAL,
		ALERT,
		DANGER
	}
	
	/**
	 * A limit of -1 or below means no limit and gives NORMAL. Exceeding the limit by 10 or more
	 * gives DANGER, by more than 0 but under 10 gives ALERT, and anything else gives NORMAL.
	 * Example: speed 65 with limit 60 is a deviation of 5, so ALERT; speed 70 is a deviation of
	 * 10, so DANGER.
	 */
	public SpeedStatus getSpeedStatus(double speed, double speedLimit) {
		if(speedLimit <= -1) {
			return SpeedStatus.NORMAL;
		}
		
		double deviation = speed - speedLimit;
		
		if(deviation >= 10) {
			return SpeedStatus.DANGER;
		}
		else if(deviation < 10 && deviation > 0) {
			return SpeedStatus.ALERT;
		}
		else {
			return SpeedStatus.NORMAL;
		}
	}

	public int getRoadSpeedLimit() {
		log("getRoadSpeedLimit:" + mRoadSpeedLimit);
		return mRoadSpeedLimit;
	}

	public int getCameraSpeedLimit() {
		log("getCameraSpeedLimit:" + mCameraSpeedLimit);
		return mCameraSpeedLimit;
	}
	
	public double getDistToCamera() {
		log("getDistToCamera:" + mCameraDist);

		// Distances of 1 km or more are reported as 999
		if (mCameraDist >= 1000) return 999;
		return mCameraDist;

	}
	
	public int getCameraType() {
		log("getCameraType:" + mCameraType);
		return mCameraType;
	}

	public String getCityTown() {
		log("getCityTownName" + mCityTownName);
		return UtilityApi.adjustNull(mCityTownName);
	}

	public String getGpsAzimuth() {
		log("getGpsAzimuthAngle:" + mGpsAzimuthAngle);
		return getGpsAzimuth(mGpsAzimuthAngle);
	}

	/**
	 * Normalises the angle to 0..359, then maps it to one of eight Chinese compass names, starting
	 * with north. Example: -30 becomes 330, which lies in (292.5, 337.5], so the result is
	 * north-west. Every value from 0 to 359 matches one branch.
	 */
	String getGpsAzimuth(int angle) {
		while(angle < 0)
			angle += 360;

		angle %= 360;

		String strAngle = "";

		// Because angle is an int, the half-degree bounds never tie. 22 is north and 23
		// north-east; 337 is north-west and 338 north.
		if(angle > (360 - AZIMUTH_ANGLE_PERIOD) || angle <= AZIMUTH_ANGLE_PERIOD) {
			strAngle = "北";
		}
		else if(angle > AZIMUTH_ANGLE_PERIOD && angle <= (AZIMUTH_ANGLE_PERIOD * 3)) {
			strAngle = "東北";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 3) && angle <= (AZIMUTH_ANGLE_PERIOD * 5)) {
			strAngle = "東";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 5) && angle <= (AZIMUTH_ANGLE_PERIOD * 7)) {
			strAngle = "東南";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 7) && angle <= (AZIMUTH_ANGLE_PERIOD * 9)) {
			strAngle = "南";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 9) && angle <= (AZIMUTH_ANGLE_PERIOD * 11)) {
			strAngle = "西南";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 11) && angle <= (AZIMUTH_ANGLE_PERIOD * 13)) {
			strAngle = "西";
		}
		else if(angle > (AZIMUTH_ANGLE_PERIOD * 13) && angle <= (AZIMUTH_ANGLE_PERIOD * 15)) {
			strAngle = "西北";
		}

		return strAngle;
	}

	public double getCurrentCarSpeed() {
		log("getCurrentCarSpeed:" + mCurrentCarSpeed);

		return mCurrentCarSpeed;
	}
	
	/**
	 * Returns a running maximum of the distance to camera. A distance of zero or less resets it to
	 * 0; otherwise it rises to the current distance whenever that is larger. Example: readings
	 * 500, 300, 0, 200 return 500, 500, 0, 200. Because getDistToCamera caps at 999, the result
	 * never exceeds 999.
	 */
	public double getCarCameraMaxDistance() {
		double DisttoCamera = getDistToCamera();
		
		if (DisttoCamera <= 0) {
			DisttoCamera = 0;
			mMaxDistToSpeed = 0;
		}
		
		if (DisttoCamera >= mMaxDistToSpeed)
			mMaxDistToSpeed = DisttoCamera;

		return mMaxDistToSpeed;
	}

	public boolean isRouteGuideGroupRunning() {
		log("isRouteGuideGroupRunning: " + mIsRouteGuideGroupRunning);
		return mIsRouteGuideGroupRunning;
	}

	public boolean isRouting() {
		log("isRouting: " + mIsRouting);
		return mIsRouting;
	}

	public RouteUnit getRouteGuideFirstItem() {
		return mRouteGuideFirstItem;
	}

	public String getRemainingTime() {
		log("getRemainingTime: " + mRemainingTime);
		return mRemainingTime;
	}

	public String getRemainDistance() {
		log("getRemainDistance: " + mRemainingDistance);
		return mRemainingDistance;
	}

	/**
	 * Writes through DebugHelper only when DEBUG is true.
	 */
	void log(String msg) {
		if(!DEBUG)
			return;

		DebugHelper.debugLog(TAG, msg);
	}
}
