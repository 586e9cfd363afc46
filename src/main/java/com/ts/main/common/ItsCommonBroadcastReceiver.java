/*
 * Handles broadcasts that place a Bluetooth call and that collect four version strings (HMI, MCU,
 * media, Bluetooth) through a chain of request broadcasts. requestTenshiDeviceInfo asks for the
 * HMI version. Each reply value that arrives is stored in the DeviceInformation singleton and
 * triggers the request for the next one. When the Bluetooth value arrives and all four fields are
 * filled, the collected info is uploaded by a background web task. A separate helper maps action
 * strings to music-volume adjustments.
 */
package com.ts.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.UtilityApi;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.common.web.model.DeviceInformation;
import com.tortafen.autoking.common.web.parse.DeviceInfoParse;
import com.tortafen.autoking.common.web.post.DeviceInfoPost;

public class ItsCommonBroadcastReceiver extends BroadcastReceiver {
	public final static String TAG = "ItsCommonBroadcastReceiver";
	
    public static final String BUNDLE_DOMAIN = "domain";
    public static final String BUNDLE_ACTION = "action";

    public static final String ACTION_UP = "up";
    public static final String ACTION_DOWN = "down";
    public static final String ACTION_MUTE_ON = "mute_on";
    public static final String ACTION_MUTE_OFF = "mute_off";

    public static final String DOMAIN_VOLUMN = "volumn";
    public static final String DOMAIN_MUSIC = "music";
    
    public static final String EXTRA_KEY_GET_MESSAGE = "GET_MESSAGE";
    public static final String EXTRA_KEY_HMI_INFO = "HMI_INFO";
    public static final String EXTRA_KEY_MCU_INFO = "MCU_INFO";
    public static final String EXTRA_KEY_MEDIA_INFO = "MEDIA_INFO";
    public static final String EXTRA_KEY_BT_INFO = "BT_INFO";
    public static final String EXTRA_KEY_SET_GSENSOR = "SET_GSENSOR";
    public static final String EXTRA_KEY_GET_GSENSOR = "GET_GSENSOR";
    
    /**
     * Static, so it is shared by every receiver instance; requestTenshiDeviceInfo starts the chain
     * only while it is false.
     */
    static boolean mIsDeviceInfoChecked = false;

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts whose action fails checkStringNotEmpty are ignored entirely.
        if (UtilityApi.checkStringNotEmpty(action)) {

			DebugHelper.debugLog(TAG, "ItsBroadCastReceiver:" + action);

			DeviceInformation deviceInfo = DeviceInformation.getInstance();

			if (action.equals("ITS_COMMON_API_BLUETOOTH_CALL")) {
	        	// The number is passed on as received, with no check that the extra exists.
	        	String mPhoneNumber = intent.getStringExtra("phonenumber");
	        	ITsCommonApi.makeBlueToothCall(context, mPhoneNumber);

			} else if (action.equals("broadcast_local_send_state")) {
				String hmiInfo = intent.getStringExtra(EXTRA_KEY_HMI_INFO);
				if (UtilityApi.checkStringNotEmpty(hmiInfo)) {
					DebugHelper.debugLog(TAG, "hmiInfo:" + hmiInfo);
					deviceInfo.setFirmware(hmiInfo);
					requestTenshiCodeVersionMCU(context);
				}

				String mcuInfo = intent.getStringExtra(EXTRA_KEY_MCU_INFO);
				if (UtilityApi.checkStringNotEmpty(mcuInfo)) {
					DebugHelper.debugLog(TAG, "mcuInfo:" + mcuInfo);
					deviceInfo.setSoftware(mcuInfo);
					requestTenshiCodeVersionMEDIA(context);
				}

				String mediaInfo = intent.getStringExtra(EXTRA_KEY_MEDIA_INFO);
				if (UtilityApi.checkStringNotEmpty(mediaInfo)) {
					DebugHelper.debugLog(TAG, "mediaInfo:" + mediaInfo);
					deviceInfo.setMedia(mediaInfo);
					requestTenshiCodeVersionBT(context);
				}

				String btInfo = intent.getStringExtra(EXTRA_KEY_BT_INFO);
				if (UtilityApi.checkStringNotEmpty(btInfo)) {
					DebugHelper.debugLog(TAG, "btInfo:" + btInfo);
					deviceInfo.setBluetooth(btInfo);
					// Upload happens only when all four fields are non-empty. For example, if the
					// MCU reply never came, software stays empty, and a later BT reply stores
					// bluetooth but uploads nothing.
					if (UtilityApi.checkStringNotEmpty(deviceInfo.getFirmware()) &&
							UtilityApi.checkStringNotEmpty(deviceInfo.getSoftware()) &&
							UtilityApi.checkStringNotEmpty(deviceInfo.getMedia()) &&
							UtilityApi.checkStringNotEmpty(deviceInfo.getBluetooth())) {
						executeUploadDeviceInfo(context, DeviceInformation.getInstance());
					}
				}
			}
        }
	}
	
	private void domainMusic(Context context, String action) {
		
	}
	
	/**
	 * Maps ACTION_UP, ACTION_DOWN, ACTION_MUTE_ON and ACTION_MUTE_OFF to music-stream adjustments
	 * with the system volume UI shown; any other action string does nothing.
	 */
	private void domainVolumn(Context context, String action) {
		final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (action.equals(ACTION_UP)) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (action.equals(ACTION_DOWN)) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (action.equals(ACTION_MUTE_ON)) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
		} else if (action.equals(ACTION_MUTE_OFF)) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
		}	
	}

	public static void requestTenshiDeviceInfo(Context context) {
		// Fully qualified because the imported UtilityApi is a different class from the account
		// package. The chain starts only when the network check passes.
		if (!mIsDeviceInfoChecked && com.tortafen.api.utility.UtilityApi.isNetworkWorking(context)) {
			requestTenshiCodeVersionHMI(context);
		}
	}

	private static void requestTenshiCodeVersionHMI(Context context) {
		// Every request uses this same action; the GET_MESSAGE extra names which info key the
		// reply is expected to carry.
		Intent intent = new Intent("broadcast_local_request_state");
		intent.putExtra(EXTRA_KEY_GET_MESSAGE, EXTRA_KEY_HMI_INFO);
		context.sendBroadcast(intent);
	}

	private static void requestTenshiCodeVersionMCU(Context context) {
		Intent intent = new Intent("broadcast_local_request_state");
		intent.putExtra(EXTRA_KEY_GET_MESSAGE, EXTRA_KEY_MCU_INFO);
		context.sendBroadcast(intent);
	}

	private static void requestTenshiCodeVersionMEDIA(Context context) {
		Intent intent = new Intent("broadcast_local_request_state");
		intent.putExtra(EXTRA_KEY_GET_MESSAGE, EXTRA_KEY_MEDIA_INFO);
		context.sendBroadcast(intent);
	}

	private static void requestTenshiCodeVersionBT(Context context) {
		Intent intent = new Intent("broadcast_local_request_state");
		intent.putExtra(EXTRA_KEY_GET_MESSAGE, EXTRA_KEY_BT_INFO);
		context.sendBroadcast(intent);
	}

	private void executeUploadDeviceInfo(final Context mContext, final DeviceInformation deviceInformation) {
		// Runs the upload with network and progress dialogs suppressed and automatic retry.
		new AutoKingDialogWebAsyncTask<DeviceInfoParse>(mContext, new WebAgentCallback<DeviceInfoParse>() {
			@Override
			public DeviceInfoParse getWebAgentResult() throws Exception {
				// The passcode is looked up when the task calls getWebAgentResult, not when the
				// broadcast is received.
				String userPasscode = KingwayAccountSdk.getPasscodeByDeviceId(mContext);
				DeviceInfoPost mPost = new DeviceInfoPost(mContext, deviceInformation, userPasscode);
				return WebAgent.uploadDeviceInformation(mContext, mPost);
			}
		}).notShowNetworkDialog().notShowProgressDialog().autoRetry().execute();
	}
}
