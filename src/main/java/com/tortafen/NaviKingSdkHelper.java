package com.tortafen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;

/**
 * Binds the navigation app's engine service and opens the navigation app, per app version.
 */
public class NaviKingSdkHelper {

	public enum VERSION {
		/**
		 * The package serves both to bind the engine and to launch the app.
		 */
		NAVIKING_A5i_3D_PLUS("com.tortafen.naviking3d");

		final String packageName;

		VERSION(String packageName) {
			this.packageName = packageName;
		}
	}

	/**
	 * The same class name is looked up in every version's package.
	 */
	static final String OPENING_ACTIVITY = "com.tortafen.OpeningActivity";

	/**
	 * The engine service is addressed by its interface name inside the navigation app's package.
	 */
	public static Intent getServiceIntent(VERSION version) {
		// setPackage makes the intent explicit enough for bindService.
		return new Intent(NaviKingA5i3DPlusEngineAidl.class.getName()).setPackage(version.packageName);
	}

	public static boolean bindService(Context context, ServiceConnection connection, VERSION version) {
		return context.bindService(getServiceIntent(version), connection, Context.BIND_AUTO_CREATE);
	}

	public static Intent getLauchNaviKingAppIntent(Context context, VERSION version) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// An explicit component: starting it throws ActivityNotFoundException when the app is not
		// installed.
		intent.setComponent(new ComponentName(version.packageName, OPENING_ACTIVITY));
		// Needed when the caller's context is not an activity, such as a service or receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
