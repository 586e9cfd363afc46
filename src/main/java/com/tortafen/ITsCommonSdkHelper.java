/*
 * Names the head unit's service by explicit package and class, and binds with BIND_AUTO_CREATE so
 * the system creates the service if it is not already running.
 */
package com.tortafen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds the head unit's ITsCommon service (MainUI in the head unit's package).
 */
public class ITsCommonSdkHelper {

	static final String PACKAGE_NAME = "com.ts.MainUI";
	static final String SERVICE_CLASS_NAME = "com.ts.main.common.MainUI";

	public static Intent getServiceIntent() {
		return new Intent().setComponent(new ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME));
	}

	/**
	 * Returns bindService's result, false when the system cannot bind.
	 */
	public static boolean bindService(Context context, ServiceConnection connection) {
		return context.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
	}
}
