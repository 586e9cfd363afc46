package com.tortafen.api.web;

/**
 * Told by a {@link WebAsyncTask} that the network is down, before its call.
 */
public interface WebNetworkCallback {

    /**
     * Called on the UI thread in onPreExecute; the web call is then skipped.
     */
    void onNetworkFail();
}
