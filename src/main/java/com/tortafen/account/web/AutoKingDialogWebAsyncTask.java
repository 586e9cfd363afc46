/*
 * Runs web requests with a progress dialog and network-failure handling tied to the hosting
 * Activity. The constructor asks for the dialog on the UI thread, then registers a
 * WebTaskDialogCallback whose show and dismiss go to the private helpers, which do nothing while
 * the dialog is null. setNetworkHandler installs a WebNetworkCallback that shows a
 * network-unavailable dialog on a live Activity and a toast otherwise. Window exceptions from
 * showing or dismissing are caught and printed, so a finished Activity does not crash the task.
 */
package com.tortafen.account.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.tortafen.account.utility.DialogAgent;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebAsyncTask;
import com.tortafen.api.web.WebNetworkCallback;
import com.tortafen.api.web.WebTaskDialogCallback;

public class AutoKingDialogWebAsyncTask<E> extends WebAsyncTask<E> {

    /**
     * Stays null when the context is not an Activity, and until the Runnable posted in
     * setupAutoKingProgressDialog has run; the show and dismiss helpers check for null before use.
     */
    AlertDialog mProgressDialog;

    public AutoKingDialogWebAsyncTask(Context context, WebAgentCallback<E> webAgentCallback) {
        super(context, webAgentCallback);
        setupAutoKingProgressDialog(context);
        // mContext is inherited and already set here because the superclass constructor has run.
        setProgressDialog(false, mContext.getString(R.string.loading_more));
    }

    private void setupAutoKingProgressDialog(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                // runOnUiThread runs the Runnable at once on the UI thread and otherwise posts it,
                // so mProgressDialog may still be null when the constructor returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog = DialogAgent.getAutoKingProgressDialog(activity);
                    }
                });
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public WebAsyncTask<E> setNetworkHandler(final boolean isCancelable) {

        // Replaces the superclass network callback; isCancelable decides only whether the user can
        // cancel the network-unavailable dialog.
        return setWebNetworkCallback(new WebNetworkCallback() {
            @Override
            public void onNetworkFail() {
                try {
                    if (mContext instanceof Activity) {
                        Activity a = (Activity)mContext;

                        // A finishing Activity cannot host a new dialog, so this falls back to a
                        // toast, which needs only a Context.
                        if (a != null && !a.isFinishing()) {
                            Dialog d = DialogAgent.getNetworkUnavaliableDialog(a);
                            d.setCancelable(isCancelable);
                            d.show();
                        } else {
                            showNetworkFailToast(mContext);
                        }
                    } else {
                        showNetworkFailToast(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public AutoKingDialogWebAsyncTask<E> setProgressDialog(boolean isCancelable, String message) {

        // show displays the dialog only when the Activity is not finishing, or for a non-Activity
        // context when it is non-null; any exception is printed.
        super.setWebTaskDialogCallback(new WebTaskDialogCallback() {

            @Override
            public void show() {

                try {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity)mContext;

                        if (activity != null && !activity.isFinishing()) {
                            showProgressDialog();
                        }
                    } else {
                        if (mContext != null) {
                            showProgressDialog();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismiss() {
                dismissProgressDialog();
            }
        });

        return this;
    }

    private void showProgressDialog() {

        if (mProgressDialog != null) {
            try {
                // BadTokenException is thrown when the Activity's window token is gone; it is
                // printed and the task goes on.
                mProgressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgressDialog() {

        if(mProgressDialog != null) {
            try {
                // dismiss can also throw IllegalArgumentException when the dialog's window is no
                // longer attached to the window manager; both are printed and ignored.
                mProgressDialog.dismiss();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public and static so other code can show the same network error toast without a task
     * instance.
     */
    public static void showNetworkFailToast(Context context) {
        UtilityApi.showToast(context, R.string.network_connect_error);
    }
}
