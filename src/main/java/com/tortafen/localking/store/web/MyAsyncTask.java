/*
 * Base AsyncTask that can show a progress dialog before running and closes it after finishing or
 * being cancelled. doInBackground returns null here, and the dialog shown comes from getDialog.
 */
package com.tortafen.localking.store.web;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.lib.localkingplaysdk.R;

public class MyAsyncTask extends AsyncTask<Object, Object, Object> {
	final static String TAG = "MyAsyncTask";

	protected Context mContext;

	protected boolean bShowDialog = false;
	/**
	 * Applied when showDialog runs, so it must be set before execute to take effect.
	 */
	protected boolean bSetCancelable = true;
	protected Dialog mDialog;

	public MyAsyncTask(Context context, boolean showDialog) {
		mContext = context;
		bShowDialog = showDialog;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelled tasks skip onPostExecute, so the dialog is also closed here.
		dissmisDialog();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		dissmisDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (bShowDialog) {
			showDialog();
		}
	}

	public void showDialog() {
		// Any failure building or showing the dialog is only logged, so the task still runs
		// without it.
		try {
			mDialog = getDialog();
			mDialog.setCancelable(bSetCancelable);
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Dialog getDialog() {
		Dialog dialog = new Dialog(mContext, R.style.StoreSdkDialog);
		dialog.setContentView(R.layout.storesdk_dialog_progress);
		return dialog;
	}

	void dissmisDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

}
