package com.tortafen;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.kkbox.IKKBOXPlaybackService;

/**
 * Binds the KKBOX app's playback service, addressed by its interface name inside the KKBOX package.
 */
public class IKKBOXPlaybackServiceSdkHelper {

	static final String PACKAGE_NAME = "com.skysoft.kkbox.android";

	public static Intent getServiceIntent() {
		// setPackage makes the service intent explicit, which bindService requires from Android
		// 5.0.
		return new Intent(IKKBOXPlaybackService.class.getName()).setPackage(PACKAGE_NAME);
	}

	public static boolean bindService(Context context, ServiceConnection connection) {
		// False when the KKBOX app is missing or refuses the bind. BIND_AUTO_CREATE starts the
		// service if needed.
		return context.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
	}
}
