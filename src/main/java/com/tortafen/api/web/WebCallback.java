package com.tortafen.api.web;

/**
 * What a {@link WebAsyncTask} reports on the UI thread: onPreExecute before the call,
 * onResultSucceed with the call's result (which may be null) or onResultFail when the call threw
 * or the network was down, then always onResultFinal.
 */
public interface WebCallback<E> {

    /**
     * Called on every run, even when the network is down and nothing is sent.
     */
    void onPreExecute();

    void onResultSucceed(E result);

    void onResultFail();

    void onResultFinal();
}
