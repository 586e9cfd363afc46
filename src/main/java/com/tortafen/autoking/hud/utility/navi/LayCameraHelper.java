/*
 * Shows or hides a fixed speed camera limit and picks an icon for a camera type code. A limit of
 * zero or less hides the alert. A positive limit shows as text, either through RemoteViews or on a
 * FixedSpeedAlertView.
 */
package com.tortafen.autoking.hud.utility.navi;

import android.view.View;
import android.widget.RemoteViews;

import com.tortafen.autoking.R;
import com.tortafen.autoking.hud.widget.FixedSpeedAlertView;

public class LayCameraHelper {
	
	private final static String TAG = LayCameraHelper.class.getSimpleName();
	private final static int SPEED_ALERT_DELAY = 2;
	private final static int EXCEED_SPEED_LIMIT = 10;
	
	static int speedAlertCount;
	
	public final static int CPF_TYPE_SIGN		= 30;
	public final static int CPF_TYPE_FIXED		= 67;
	public final static int CPF_TYPE_MOVING 	= 77;
	public final static int KWT_CPF_TYPE_SECTION = 22;
	public final static int KWT_CPF_TYPE_DRV_DIST = 71;
	
	/**
	 * On the RemoteViews path, a limit of zero or less makes the camera layout INVISIBLE, so it
	 * keeps its space. A positive limit is written as decimal text, so 60 becomes "60".
	 */
	public static void updateFixedSpeedCam(RemoteViews rv, int iRoadSpeed) {
		
		if (iRoadSpeed <=0 ) {
			rv.setViewVisibility(R.id.relativelayout_fixed_speed_camera, View.INVISIBLE);
		} else {
			rv.setViewVisibility(R.id.relativelayout_fixed_speed_camera, View.VISIBLE);
			rv.setTextViewText(R.id.fixedSpeedCameraHint, String.valueOf(iRoadSpeed));
		}
	}
	
	/**
	 * Unlike the RemoteViews overload, a limit of zero or less uses GONE, so the view takes no
	 * space. invalidate is needed because updateDisplaySpeed only stores the text and does not
	 * redraw.
	 */
	public static void updateFixedSpeedCam(FixedSpeedAlertView mFixedSpeedAlertView, int iRoadSpeed) {
		if (iRoadSpeed <=0 ) {
			mFixedSpeedAlertView.setVisibility(View.GONE);
		} else {
			mFixedSpeedAlertView.setVisibility(View.VISIBLE);
			mFixedSpeedAlertView.updateDisplaySpeed(String.valueOf(iRoadSpeed));
			mFixedSpeedAlertView.invalidate();
		}
	}

	public static int getImageResIdByCamType(int camType) {
		// camera_type_cop stays for any code the switch does not list, so CPF_TYPE_MOVING also
		// gets this icon.
		int res_id = R.drawable.camera_type_cop;
		switch (camType) {
		case KWT_CPF_TYPE_SECTION:
			res_id = R.drawable.camera_type_interval;
			break;
		case CPF_TYPE_FIXED:
			res_id = R.drawable.camera_type_fixed;
			break;
		case KWT_CPF_TYPE_DRV_DIST:
			res_id = R.drawable.camera_type_tooclose;
			break;
		case CPF_TYPE_SIGN:
			res_id = R.drawable.camera_type_crossline;
			break;
		}

		return res_id;
	}
}
