/*
 * Drives uploading of privacy-terms and ads-clause consent. It keeps "needs upload" flags in
 * SettingsManager, sends broadcasts announcing pending uploads, and runs three web calls (check,
 * privacy agree, ads agree). Each call is an AutoKingDialogWebAsyncTask with no dialogs and auto
 * retry. The public agree methods turn an int state into the server's agree value, the private
 * workers post it, and their callbacks clear the upload flag on success or set it on failure. A
 * failed upload therefore stays marked as pending. A successful ads upload also broadcasts a
 * request to fetch the plus store basic service.
 */
package com.tortafen.account.utility;

import android.content.Context;
import android.content.Intent;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.parse.PrivacyAndTermsCheckParse;
import com.tortafen.account.web.post.AdTermsAgreePost;
import com.tortafen.account.web.post.PrivacyAndTermsAgreePost;
import com.tortafen.account.web.post.PrivacyAndTermsCheckPost;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.lib.telematics.model.web.request.adterms.AdTermsAgreeRequest;
import com.tortafen.lib.telematics.utility.AdTermsHelper;
import com.tortafen.lib.telematics.utility.PrivacyAndTermsHelper;

public class TermsAndClauseHelper {
    /**
     * Returned only by the getters at the end. Nothing else in this class reads them.
     */
    private final static String DEFAULT_VERSION_ADS     = "20161219";
    private final static String DEFAULT_VERSION_PRIVACY = "20170301";

    /**
     * 傳送需上傳條款的廣播
     */
    public static void sendBroadcastUploadPrivacyAndTerms(Context context) {
        // Receivers must register for this exact action string to be notified.
        Intent intent = new Intent("PRIVACY_AND_TEMRS_NEED_UPLOAD");
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastUploadAdsClause(Context context) {
        Intent intent = new Intent("ADS_CLAUSE_NEED_UPLOAD");
        context.sendBroadcast(intent);
    }

    /**
     * 設定條款上傳狀態
     */
    public static void setNeedToUploadPrivacyAndTerms(Context context, boolean isNeeded) {
        SettingsManager.User.setNeedToUploadPrivacyAndTermsState(context, isNeeded);
    }


    public static void setNeedToUploadAdsClause(Context context, boolean isNeeded) {
        SettingsManager.User.setNeedToUploadAdsClauseState(context, isNeeded);
    }

    /**
     * 確認是否需要上傳條款
     */
    public static boolean isNeededToUploadPrivacyAndTerms(Context context) {
        return SettingsManager.User.isNeedToUploadPrivacyAndTermsState(context);
    }

    public static boolean isNeededToUploadAdsClause(Context context) {
        return SettingsManager.User.isNeedToUploadAdsClauseState(context);
    }

    /**
     * 平台是否已同意隱私權與免責條款
     */
    public static void executePrivacyAndTermsCheckTask(final Context context, final PrivacyAndTermsHelper.WebTaskCallbackCheck webTaskCallback) {
        // Builds, configures and starts the task in one chain. The request runs in
        // getWebAgentResult, and its outcome arrives in onResultSucceed or onResultFail.
        new AutoKingDialogWebAsyncTask<>(context, new WebAgentCallback< PrivacyAndTermsCheckParse >() {
            @Override
            public PrivacyAndTermsCheckParse getWebAgentResult() throws Exception {
                int carLogType = PrivacyAndTermsHelper.CAR_LOG_TYPE;
                String imsi = com.tortafen.api.utility.UtilityApi.getIMSI(context);
                PrivacyAndTermsCheckPost post = new PrivacyAndTermsCheckPost(carLogType, imsi);
                return WebAgent.PrivacyAndTerms.check(context, post);
            }
        }).setWebCallback(new WebCallback< PrivacyAndTermsCheckParse >() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultFinal() {
            }

            @Override
            public void onResultSucceed(PrivacyAndTermsCheckParse result) {
                // A response that arrives but is not successful is reported through onFail, the
                // same way as a transport failure, so the caller cannot tell the two apart.
                if (result.isSuccessful()) {
                    webTaskCallback.onSuccess(result.getPrivacyAndTermsCheck());
                } else {
                    webTaskCallback.onFail();
                }
            }

            @Override
            public void onResultFail() {
                webTaskCallback.onFail();
            }
        }).notShowNetworkDialog()
                .notShowProgressDialog()
                .autoRetry()
                .execute();
    }

    /**
     * 告知平台是否同意隱私權與免責條款
     */
    public static void executePrivacyAndTermsAgree(final Context context, String privacyTemsVersion, int agreeState) {
        String privacyVersion = privacyTemsVersion;
        // If the version fails UtilityApi.checkStringNotEmpty, nothing is sent and the stored
        // upload flag is left unchanged.
        if (com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(privacyVersion)) {

            // Only AGREE maps to "1". DISAGREE, INIT or any other int sends "0".
            String agree = (agreeState == SettingsManager.User.PrivacyAndTermsState.AGREE.getValue()) ? "1" : "0";

            executePrivacyAndTermsAgree(context, privacyVersion, agree, new PrivacyAndTermsHelper.WebTaskCallbackAgree() {
                @Override
                public void onSuccess() {
                    DebugHelper.debugLog("TermsAndClause", "upload privacy and terms status success");
                    // Writing false on success and true on failure means the flag always reflects
                    // the outcome of the most recent attempt.
                    TermsAndClauseHelper.setNeedToUploadPrivacyAndTerms(context, false);
                }

                @Override
                public void onFail() {
                    DebugHelper.debugLog("TermsAndClause", "upload privacy and terms status fail");
                    TermsAndClauseHelper.setNeedToUploadPrivacyAndTerms(context, true);
                }
            });
        }
    }

    public static void executeAdsClauseAgree(final Context context, String adsClauseVersion, int agreeState) {
        String adsVersion = adsClauseVersion;

        if (com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(adsVersion)) {

            // The ads call sends AdTermsAgreeRequest's AGREE/DISAGREE constants rather than the
            // "1"/"0" strings used for privacy, and any state other than AGREE counts as disagree.
            String agree = (agreeState == SettingsManager.User.AdsClauseState.AGREE.getValue()) ? AdTermsAgreeRequest.AGREE : AdTermsAgreeRequest.DISAGREE;

            executeAdTermsAgree(context, adsVersion, agree, new AdTermsHelper.WebTaskCallbackAgree() {
                @Override
                public void onSuccess() {
                    DebugHelper.debugLog("TermsAndClause", "upload ad terms status success");
                    TermsAndClauseHelper.setNeedToUploadAdsClause(context, false);
                    // Sent only after the server confirms the ads choice, not on failure.
                    context.sendBroadcast(new Intent("AUTOKING_EXECUTE_GET_PLUS_STORE_BASIC_SERVICE"));
                }

                @Override
                public void onFail() {
                    DebugHelper.debugLog("TermsAndClause", "upload ad terms status fail");
                    TermsAndClauseHelper.setNeedToUploadAdsClause(context, true);
                }
            });
        }
    }

    /**
     * 告知平台是否同意隱私權與免責條款
     */
    private static void executePrivacyAndTermsAgree(final Context context, final String privacyVersion, final String agree, final PrivacyAndTermsHelper.WebTaskCallbackAgree callback) {
        new AutoKingDialogWebAsyncTask<>(context, new WebAgentCallback< NoMessageParse >() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {
                // The device is identified by IMSI and app package name, sent together with the
                // terms version and the agree value.
                int carLogType = PrivacyAndTermsHelper.CAR_LOG_TYPE;
                String imsi = com.tortafen.api.utility.UtilityApi.getIMSI(context);
                String packageName = com.tortafen.api.utility.UtilityApi.AppInfo.getAppPackageName(context);
                PrivacyAndTermsAgreePost post = new PrivacyAndTermsAgreePost(carLogType, imsi, packageName, privacyVersion, agree);
                return WebAgent.PrivacyAndTerms.agree(context, post);
            }
        }).setWebCallback(new WebCallback< NoMessageParse >() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultFinal() {
            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                // Only result code 1 counts as success. Every other code goes to onFail.
                if (result.getResultCode() == 1) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onResultFail() {
                callback.onFail();
            }
        }).notShowNetworkDialog()
                .notShowProgressDialog()
                .autoRetry()
                .execute();
    }

    private static void executeAdTermsAgree(final Context context, final String adTermsVersion, final String isAgree, final AdTermsHelper.WebTaskCallbackAgree callback) {
        new AutoKingDialogWebAsyncTask<>(context, new WebAgentCallback< NoMessageParse >() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {
                // Same request shape as the privacy worker, but it uses AdTermsHelper's log type
                // and WebAgent.AdTerms.
                int carLogType = AdTermsHelper.CAR_LOG_TYPE;
                String imsi = com.tortafen.api.utility.UtilityApi.getIMSI(context);
                String packageName = com.tortafen.api.utility.UtilityApi.AppInfo.getAppPackageName(context);
                AdTermsAgreePost post = new AdTermsAgreePost(carLogType, imsi, packageName, adTermsVersion, isAgree);
                return WebAgent.AdTerms.agree(context, post);
            }
        }).setWebCallback(new WebCallback< NoMessageParse >() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultFinal() {
            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                // As with the privacy upload, only result code 1 is a success.
                if (result.getResultCode() == 1) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onResultFail() {
                callback.onFail();
            }
        }).notShowNetworkDialog()
                .notShowProgressDialog()
                .autoRetry()
                .execute();
    }

    /**
     * Fallback version strings for callers that have no server-provided version.
     */
    public static String getDefaultVersionAds() {
        return DEFAULT_VERSION_ADS;
    }

    public static String getDefaultVersionPrivacy() {
        return DEFAULT_VERSION_PRIVACY;
    }
}
