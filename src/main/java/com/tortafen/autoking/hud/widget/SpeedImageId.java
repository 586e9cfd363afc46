package com.tortafen.autoking.hud.widget;

import com.tortafen.autoking.R;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;

import java.util.WeakHashMap;

/**
 * 速度カテゴリ画像リソースの作成
 */
public class SpeedImageId
{

	/**
	 * Keys are "drawable/" plus the resource name, and each maps to its R.drawable id. The getters
	 * below build these exact strings, so renaming a key breaks lookups.
	 */
	public static WeakHashMap<String, Integer> mWeakHashMapSpeedImageId = new WeakHashMap<String, Integer>();

	static
	{
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_dash", R.drawable.speed_normal_dash);
		mWeakHashMapSpeedImageId.put("drawable/speed_none", R.drawable.speed_none);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_0", R.drawable.speed_normal_0);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_1", R.drawable.speed_normal_1);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_2", R.drawable.speed_normal_2);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_3", R.drawable.speed_normal_3);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_4", R.drawable.speed_normal_4);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_5", R.drawable.speed_normal_5);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_6", R.drawable.speed_normal_6);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_7", R.drawable.speed_normal_7);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_8", R.drawable.speed_normal_8);
		mWeakHashMapSpeedImageId.put("drawable/speed_normal_9", R.drawable.speed_normal_9);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_0", R.drawable.speed_alert_0);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_1", R.drawable.speed_alert_1);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_2", R.drawable.speed_alert_2);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_3", R.drawable.speed_alert_3);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_4", R.drawable.speed_alert_4);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_5", R.drawable.speed_alert_5);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_6", R.drawable.speed_alert_6);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_7", R.drawable.speed_alert_7);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_8", R.drawable.speed_alert_8);
		mWeakHashMapSpeedImageId.put("drawable/speed_alert_9", R.drawable.speed_alert_9);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_0", R.drawable.speed_danger_0);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_1", R.drawable.speed_danger_1);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_2", R.drawable.speed_danger_2);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_3", R.drawable.speed_danger_3);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_4", R.drawable.speed_danger_4);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_5", R.drawable.speed_danger_5);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_6", R.drawable.speed_danger_6);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_7", R.drawable.speed_danger_7);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_8", R.drawable.speed_danger_8);
		mWeakHashMapSpeedImageId.put("drawable/speed_danger_9", R.drawable.speed_danger_9);
	}

	/**
	 * A key missing from the map makes get return null, and unboxing that null to int throws
	 * NullPointerException.
	 */
	public static int getResidOfDash()
	{
		return mWeakHashMapSpeedImageId.get("drawable/speed_normal_dash");
	}

	public static int getResidOfNone()
	{
		return mWeakHashMapSpeedImageId.get("drawable/speed_none");
	}

	/**
	 * Builds the key from the status prefix plus index. For example, NORMAL with "7" gives
	 * "drawable/speed_normal_7". Index is expected to be a single digit, though NORMAL with "dash"
	 * also matches.
	 */
	public static int getResidByString(String index, EngineAidlObservable.SpeedStatus speedStatus)
	{
		String resStringHead = "";
		switch (speedStatus) {
		case NORMAL:
			resStringHead = "drawable/speed_normal_";
			break;
		case ALERT:
			resStringHead = "drawable/speed_alert_";
			break;
		case DANGER:
			resStringHead = "drawable/speed_danger_";
			break;
		// For any other status the prefix stays empty, so the key is the bare index. That matches
		// an entry only if index is itself a full key.
		default:
			break;
		}
		String resString = resStringHead + index;

		return mWeakHashMapSpeedImageId.get(resString);
	}

	/**
	 * Always uses the NORMAL image set.
	 */
	public static int getResidByString(String index)
	{
		return getResidByString(index, EngineAidlObservable.SpeedStatus.NORMAL);
	}
}
