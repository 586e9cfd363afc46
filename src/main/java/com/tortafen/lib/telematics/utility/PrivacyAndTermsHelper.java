/*
 * Checks and records the user's agreement to privacy and terms by calling WebAgent.PrivacyAndTerms
 * on background AsyncTasks. The outcome goes to callbacks, with the post-execute ones on the UI
 * thread. check either takes an IMSI or fetches one from NaviKingApiHelper, then starts
 * PrivacyAndTermsCheckTask. A null result or one whose isSuccess is false maps to onFail, and each
 * task runs on its own new cached thread pool.
 */
package com.tortafen.lib.telematics.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;
import com.tortafen.lib.telematics.model.web.reponse.privacyandterms.PrivacyAndTermsAgreeResult;
import com.tortafen.lib.telematics.model.web.reponse.privacyandterms.PrivacyAndTermsCheckResult;
import com.tortafen.lib.telematics.model.web.request.privacyandterms.PrivacyAndTermsAgreeRequest;
import com.tortafen.lib.telematics.model.web.request.privacyandterms.PrivacyAndTermsCheckRequest;
import com.tortafen.lib.telematics.web.WebAgent;

import java.util.concurrent.Executors;

public class PrivacyAndTermsHelper {
    private static final String TAG = "PrivacyAndTermsHelper";
    /**
     * Sent as the type value in every check request built here.
     */
    public static int CAR_LOG_TYPE = 9;
    public static int MOBILE_LOG_TYPE = 10;

    public interface WebTaskCallbackCheck {

        void onPreExecute();

        void onFail();

        void onSuccess(PrivacyAndTermsCheck result);
    }

    /**
     * Has no onPreExecute because the agree task defines no pre-execute step.
     */
    public interface WebTaskCallbackAgree {

        void onFail();

        void onSuccess();
    }

    /**
     * An empty IMSI fails at once, on the calling thread, without onPreExecute and without
     * starting a task.
     */
    public static void check(Context context, String passCode, String imsi, final WebTaskCallbackCheck webTaskCallback) {

        if (UtilityApi.checkStringNotEmpty(imsi)) {
            PrivacyAndTermsCheckTask(context, passCode, imsi, webTaskCallback);
        } else {
            webTaskCallback.onFail();
        }
    }

    /**
     * No emptiness check here, so whatever getIMSI returns goes straight into the request.
     */
    public static void check(Context context, String passCode, final WebTaskCallbackCheck webTaskCallback) {
        PrivacyAndTermsCheckTask(context, passCode, NaviKingApiHelper.getIMSI(context), webTaskCallback);
    }

	public static void PrivacyAndTermsCheckTask(final Context context, final String passCode, final String imsi, final WebTaskCallbackCheck webTaskCallback) {

		new AsyncTask<Object, Object, PrivacyAndTermsCheckResult>() {

			@Override
			protected void onPreExecute() {
                // Runs on the thread that calls executeOnExecutor, before any network work starts.
                webTaskCallback.onPreExecute();
			}

			@Override
			protected PrivacyAndTermsCheckResult doInBackground(Object... params) {
                PrivacyAndTermsCheckRequest request = new PrivacyAndTermsCheckRequest(passCode, CAR_LOG_TYPE,
                        imsi);
				PrivacyAndTermsCheckResult result = WebAgent.PrivacyAndTerms.check(context, request);
				return result;
			}

			@Override
			protected void onPostExecute(PrivacyAndTermsCheckResult result) {
				super.onPostExecute(result);

                // On success only the inner PrivacyAndTermsCheck is handed on; the wrapper result
                // is dropped.
                if (result != null && result.isSuccess()) {
                    webTaskCallback.onSuccess(result.getPrivacyAndTermsCheck());
                } else {
                    webTaskCallback.onFail();
                }
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

    /**
     * The caller builds the whole request; failure covers both a null result and an unsuccessful
     * one.
     */
    public static void PrivacyAndTermsAgree(final Context context, final PrivacyAndTermsAgreeRequest privacyAndTermsAgreeRequest,
                                                final WebTaskCallbackAgree webTaskCallbackAgree) {

        new AsyncTask<Object, Object, PrivacyAndTermsAgreeResult>() {

            @Override
            protected PrivacyAndTermsAgreeResult doInBackground(Object... params) {
                PrivacyAndTermsAgreeResult result = WebAgent.PrivacyAndTerms.agree(context, privacyAndTermsAgreeRequest);
                return result;
            }

            @Override
            protected void onPostExecute(PrivacyAndTermsAgreeResult result) {
                super.onPostExecute(result);

                if (result != null && result.isSuccess()) {
                    webTaskCallbackAgree.onSuccess();
                } else {
                    webTaskCallbackAgree.onFail();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

}
