/*
 * Runs a reverse-geocode of a CarPosition on a background AsyncTask and reports back through
 * WebTaskCallback. onPreExecute fires before the work, then onSuccess or onFail after it, with the
 * post-execute callbacks on the UI thread. A null carPosition returns at once and triggers no
 * callback at all. onNetworkException is declared but never called here.
 */
package com.tortafen.lib.telematics.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.lib.telematics.model.Geocoder.LocationQueryResult;
import com.tortafen.lib.telematics.model.car.CarPosition;
import com.tortafen.lib.telematics.web.WebAgent;

import java.util.concurrent.Executors;

/**
 * 與 api 串接  使用背景 thread & call back 來處理
 *
 */
public class GoogleMapApiHelper {

    public interface WebTaskCallback {
        abstract void onPreExecute();

        abstract void onFail();

        abstract void onNetworkException();

        abstract void onSuccess(LocationQueryResult result);
    }

    public static void queryCoordinateChangeAddressTask(final Context context, final CarPosition carPosition, final WebTaskCallback webTaskCallback) {

        // No callback fires in this case, so a caller waiting on onPreExecute or onFail sees
        // nothing.
        if (carPosition == null) {
            return;
        }

        // Each call makes a new cached thread pool, so concurrent lookups do not queue behind one
        // another.
        new AsyncTask<Object, Object, LocationQueryResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                webTaskCallback.onPreExecute();
            }

            @Override
            protected LocationQueryResult doInBackground(Object... params) {

                LocationQueryResult result = null;

                result = WebAgent.GoogleApi.getAddressByLocation(context, carPosition.getLat(), carPosition.getLon());

                return result;
            }

            @Override
            protected void onPostExecute(LocationQueryResult result) {
                super.onPostExecute(result);

                // Only a null result counts as failure; a non-null result with no addresses still
                // reaches onSuccess.
                if (result == null) {
                    webTaskCallback.onFail();
                    return;
                }

                webTaskCallback.onSuccess(result);
            }

        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
