package aidl.api;

import android.os.RemoteException;

import com.DebugHelper;
import com.kkbox.IKKBOXPlaybackService;

/**
 * Static holder for the KKBOX playback binder; stays null until setAidl is called and again after
 * clearAidl.
 */
public class IKKBOXPlaybackServiceApi {

	public final static String TAG = "IKKBOXPlaybackServiceApi";

	/**
	 * Shared by every caller in the process; getAidl returns whatever setAidl stored last.
	 */
	static IKKBOXPlaybackService mPlaybackServiceAidl;

	/**
	 * True only between a setAidl with a non-null binder and the next clearAidl.
	 */
	public static boolean hasAidlCreated() {
		return mPlaybackServiceAidl != null;
	}

	public static void setAidl(IKKBOXPlaybackService aidl) {
		mPlaybackServiceAidl = aidl;
	}

	public static void clearAidl() {
		mPlaybackServiceAidl = null;
	}

	/**
	 * Turns an unbound service into a RemoteException so callers handle it like any other remote
	 * failure.
	 */
	public static IKKBOXPlaybackService getAidl() throws RemoteException {
		if (mPlaybackServiceAidl == null) {
			DebugHelper.debugLog(TAG, "IKKBOXPlaybackService is null ");
			throw (new RemoteException());
		}
		return mPlaybackServiceAidl;
	}
}
