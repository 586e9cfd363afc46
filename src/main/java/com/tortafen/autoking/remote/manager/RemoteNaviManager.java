/*
 * Polls for remotely reserved navigation destinations every ten seconds on a background Timer and
 * hands each result to the caller's WebCallback. A poll is skipped while
 * RemoteNaviListDialogActivity is open, so a list that is already shown is not fetched again
 * underneath it.
 */
package com.tortafen.autoking.remote.manager;

import android.content.Context;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.remote.ui.RemoteNaviListDialogActivity;
import com.tortafen.autoking.remote.web.parse.GetReservedNaviParse;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteNaviManager {

	/**
	 * Acts as a guard: nothing in this class clears it once set, so at most one timer is scheduled
	 * per class load.
	 */
	private static TimerTask mTimerTask;
	public static final String TAG = RemoteNaviManager.class.getSimpleName();
	private static final int QUERY_FREQUENCY = 10 * 1000; // 10 secs.
	
	public static void newInstance(final Context context, final WebCallback webResultCallback) {

		if(mTimerTask == null && !DebugHelper.IS_PASS_REMOTE_NAVI) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					if(!RemoteNaviListDialogActivity.isRunning()) {
						startRemoteNaviQueryThread(context, webResultCallback);
					}
				}
			};
			Timer timer = new Timer();
			// The first query fires after 10 s and then every 10 s, on the Timer's own thread.
			timer.schedule(mTimerTask, QUERY_FREQUENCY, QUERY_FREQUENCY);
		}	
	}
	
	public static void startRemoteNaviQueryThread(final Context context, WebCallback webResultCallback) {
		// Runs WebAgent.getReservedNavi in the background with no progress or network dialogs, and
		// the parsed result goes to webResultCallback.
		new AutoKingDialogWebAsyncTask<>(context, new WebAgentCallback<GetReservedNaviParse>() {

			@Override
			public GetReservedNaviParse getWebAgentResult() {
				return WebAgent.getReservedNavi(context);
			}
		}).setWebCallback(webResultCallback).notShowNetworkDialog().notShowProgressDialog().execute();
	}
}
