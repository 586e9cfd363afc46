package com.tortafen.autoking.remote.manager;

import android.content.Context;

import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.remote.model.ReservedNavi;
import com.tortafen.autoking.remote.ui.RemoteNaviListDialogActivity;
import com.tortafen.autoking.remote.web.parse.GetReservedNaviParse;

import java.util.ArrayList;

/**
 * What the reserved-navigation poll does with its answer: reservations waiting on the server open
 * the list dialog, which hands the chosen one to the engine.
 */
public class RemoteNaviListCallback implements WebCallback<GetReservedNaviParse> {

	private final Context mContext;

	public RemoteNaviListCallback(Context context) {
		// The application context outlives the request, so a pending poll holds no Activity.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onResultSucceed(GetReservedNaviParse result) {
		// Only result code 1 counts; no result or any other code leaves the dialog closed.
		if (result == null || result.getResultCode() != 1)
			return;

		ArrayList<ReservedNavi> reservedNavis = result.getReservedNavis();
		// Opens the dialog only when there is something to pick and it is not already showing, so
		// repeated polls don't stack dialogs.
		if (!reservedNavis.isEmpty() && !RemoteNaviListDialogActivity.isRunning()) {
			mContext.startActivity(RemoteNaviListDialogActivity.getIntent(mContext, reservedNavis));
		}
	}

	@Override
	public void onResultFail() {
	}

	@Override
	public void onResultFinal() {
	}
}
