/*
 * Runs one web call on a background thread and reports it on the UI thread, with every setter
 * returning the task so it can be set up fluently before execute(). onPreExecute checks the
 * network first: when it is down it sets mIsNetworkFail, tells the network callback and skips the
 * dialog, so doInBackground returns null at once and onPostExecute reports a failure. Otherwise
 * the dialog is shown and the call is made once, or with autoRetry until it gives a non-null
 * result. The flags left by the last attempt decide whether onResultSucceed or onResultFail runs.
 */
package com.tortafen.api.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.kingwyatek.api.R;
import com.tortafen.api.utility.UtilityApi;

/**
 * Runs a web call ({@link WebAgentCallback}) off the UI thread and reports it to a
 * {@link WebCallback}, set up fluently. With the network down the call is skipped: the network
 * callback is told and the result fails. By default a network failure shows a toast and no
 * progress dialog is shown.
 */
public class WebAsyncTask<E> extends AsyncTask<Object, Void, E> {

    /**
     * With autoRetry at most three calls are made, so there are at most two pauses of
     * RETRY_DELAY_MILLIS, about six seconds of waiting on top of the calls themselves.
     */
    static final int RETRY_TIMES = 3;
    static final long RETRY_DELAY_MILLIS = 3000;

    protected Context mContext;
    private final WebAgentCallback<E> mWebAgentCallback;
    private WebCallback<E> mWebCallback;
    private WebNetworkCallback mWebNetworkCallback;
    private WebTaskDialogCallback mWebTaskDialogCallback;
    /**
     * mIsNetworkFail is set on the UI thread in onPreExecute and then read in doInBackground and
     * onPostExecute. mIsResultFail holds the outcome of the last attempt only.
     */
    private boolean mAutoRetry;
    private boolean mIsNetworkFail;
    private boolean mIsResultFail;

    public WebAsyncTask(Context context, WebAgentCallback<E> webAgentCallback) {
        mContext = context;
        mWebAgentCallback = webAgentCallback;
        // The toast handler is installed by default, so every task tells the user about a down
        // network unless notShowNetworkDialog is called.
        setNetworkHandler(false);
    }

    public WebAsyncTask<E> setWebCallback(WebCallback<E> webCallback) {
        mWebCallback = webCallback;
        return this;
    }

    public WebAsyncTask<E> setWebNetworkCallback(WebNetworkCallback webNetworkCallback) {
        mWebNetworkCallback = webNetworkCallback;
        return this;
    }

    public WebAsyncTask<E> setWebTaskDialogCallback(WebTaskDialogCallback webTaskDialogCallback) {
        mWebTaskDialogCallback = webTaskDialogCallback;
        return this;
    }

    /**
     * Tells a network failure with a toast.
     */
    public WebAsyncTask<E> setNetworkHandler(boolean isCancelable) {
        return setWebNetworkCallback(new WebNetworkCallback() {
            @Override
            public void onNetworkFail() {
                UtilityApi.showToast(mContext, R.string.network_connect_error);
            }
        });
    }

    /**
     * Shows a progress dialog with the message while the call runs (only for an Activity).
     */
    public WebAsyncTask<E> setProgressDialog(final boolean isCancelable, final String message) {
        return setWebTaskDialogCallback(new WebTaskDialogCallback() {
            // mDialog stays null when the context is not an Activity or is finishing, so dismiss
            // then does nothing.
            ProgressDialog mDialog;

            @Override
            public void show() {
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    mDialog = ProgressDialog.show(mContext, null, message, true, isCancelable);
                }
            }

            @Override
            public void dismiss() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public WebAsyncTask<E> setProgressDialog(boolean isCancelable, int messageResId) {
        // The message is resolved through mContext when the task is set up, not when the dialog is
        // shown.
        return setProgressDialog(isCancelable, mContext.getString(messageResId));
    }

    public WebAsyncTask<E> notShowProgressDialog() {
        mWebTaskDialogCallback = null;
        return this;
    }

    public WebAsyncTask<E> notShowNetworkDialog() {
        mWebNetworkCallback = null;
        return this;
    }

    /**
     * Repeats a call that threw or gave null, up to {@link #RETRY_TIMES} calls in all.
     */
    public WebAsyncTask<E> autoRetry() {
        mAutoRetry = true;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (mWebCallback != null) {
            mWebCallback.onPreExecute();
        }
        // The check runs before any background work, and the early return means no dialog is shown
        // for a call that never happens.
        if (!UtilityApi.isNetworkWorking(mContext)) {
            mIsNetworkFail = true;
            if (mWebNetworkCallback != null) {
                mWebNetworkCallback.onNetworkFail();
            }
            return;
        }
        if (mWebTaskDialogCallback != null) {
            mWebTaskDialogCallback.show();
        }
    }

    @Override
    protected E doInBackground(Object... params) {
        if (mIsNetworkFail) {
            return null;
        }
        E result = null;
        // Without autoRetry exactly one call is made, so a null result is returned as it is.
        int times = mAutoRetry ? RETRY_TIMES : 1;
        // The loop ends at the first non-null result. For example, with autoRetry a call that
        // throws, then one that returns null, then one that returns a value makes three calls and
        // two pauses and ends with mIsResultFail false.
        for (int i = 0; i < times && result == null; i++) {
            if (i > 0) {
                SystemClock.sleep(RETRY_DELAY_MILLIS);
            }
            try {
                result = mWebAgentCallback.getWebAgentResult();
                // This reset keeps an earlier failed attempt from marking a later success as a
                // failure.
                mIsResultFail = false;
            } catch (Exception e) {
                e.printStackTrace();
                mIsResultFail = true;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(E result) {
        // The dialog is closed before any callback runs, and this also happens when no WebCallback
        // is set.
        if (mWebTaskDialogCallback != null) {
            mWebTaskDialogCallback.dismiss();
        }
        if (mWebCallback == null) {
            return;
        }
        // On a network failure result is always null, because doInBackground returned before
        // calling the agent.
        if (mIsNetworkFail || mIsResultFail) {
            mWebCallback.onResultFail();
        } else {
            mWebCallback.onResultSucceed(result);
        }
        // onResultFinal runs after the success or failure callback in both cases.
        mWebCallback.onResultFinal();
    }

    @Override
    protected void onCancelled(E result) {
        if (mWebTaskDialogCallback != null) {
            mWebTaskDialogCallback.dismiss();
        }
    }
}
