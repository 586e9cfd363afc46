package com.tortafen.api.web;

/**
 * Shows and dismisses the progress dialog of a {@link WebAsyncTask}.
 */
public interface WebTaskDialogCallback {

    void show();

    void dismiss();
}
