package com.tortafen.account.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortafen.account.model.DeviceInfo;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.ui.SuspendedErrorActivity;
import com.tortafen.account.ui.UnknownErrorActivity;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.CheckHardwareBindingParse;
import com.tortafen.account.web.parse.GetPassParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.parse.UnBindingHardwareParse;
import com.tortafen.account.web.post.CheckHardwareBindingPost;
import com.tortafen.account.web.post.GetPassByDeviceIdPost;
import com.tortafen.account.web.post.UpdateLKUserdataPost;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.payment.OneMonthTrialActivity;

/**
 * What the rest of the app asks the account system: who the member is, the unit's mode, the
 * consent states and the pass code for the account server. Everything is kept in the shared
 * settings store (SettingsManager).
 */
public class KingwayAccountSdk {

    /**
     * A pass code from GetPass is used for a day, as the store and telematics layers do.
     */
    public static final long PASS_CODE_VALID_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * The terms were never answered: the unit is not set up, the widget offers registration.
     */
    public static final int MODE_UNREGISTERED = -1;
    /**
     * The terms were refused: the unit is used offline.
     */
    public static final int MODE_OFFLINE = 0;
    /**
     * The terms were agreed, the ads clause was not: basic mode.
     */
    public static final int MODE_BASIC = 1;
    /**
     * The terms and the ads clause were agreed: value-added mode.
     */
    public static final int MODE_VALUE_ADDED = 2;

    /**
     * The countdown screen of the account screens that ends in the factory reset.
     */
    private static final String UNBIND_DIALOG_ACTIVITY = "com.tortafen.account.ui.UnBindDialogActivity";

    /**
     * Called only when the server answers with result code 1.
     */
    public interface UpdateLKUserdataCallBack {
        void onResultSucceed();
    }

    public static UserInfo getUserInfo(Context context) {
        return SettingsManager.User.getUserInfo(context);
    }

    public static void setUserInfo(Context context, UserInfo userInfo) {
        SettingsManager.User.setUserInfo(context, userInfo);
    }

    /**
     * A member is logged in when a phone account is stored.
     */
    public static boolean isLogined(Context context) {
        // Only the account field counts: a stored password without an account is no login.
        return UtilityApi.checkStringNotEmpty(getUserInfo(context).getAccount());
    }

    public static int getMode(Context context) {
        // INIT is tested before agreement, so unanswered terms are not taken as refused ones.
        int privacyAndTermsState = getPrivacyAndTermsState(context);
        if (privacyAndTermsState == SettingsManager.User.PrivacyAndTermsState.INIT.getValue()) {
            return MODE_UNREGISTERED;
        }
        if (!isAgreePrivacyAndTerms(privacyAndTermsState)) {
            return MODE_OFFLINE;
        }
        // The ads clause is read only once the terms are agreed; offline its state does not
        // matter.
        return isAgreeAdsClause(getAdsClauseState(context)) ? MODE_VALUE_ADDED : MODE_BASIC;
    }

    /**
     * The service period the unit got with its registration has not run out yet.
     */
    public static boolean isAutokingServiceFreePeriod(Context context) {
        DeviceInfo deviceInfo = SettingsManager.User.getUserDeviceInfo(context);
        // Both the expired flag and the expiry time must allow it; at exactly the expiry
        // millisecond the period is over.
        return !deviceInfo.isExpired() && System.currentTimeMillis() < deviceInfo.getExpiryTimeMillis();
    }

    public static int getPrivacyAndTermsState(Context context) {
        return SettingsManager.User.getPrivacyAndTermsState(context);
    }

    public static void setPrivacyAndTermsState(Context context, SettingsManager.User.PrivacyAndTermsState state) {
        SettingsManager.User.setPrivacyAndTermsState(context, state);
    }

    public static boolean isAgreePrivacyAndTerms(int privacyAndTermsState) {
        return privacyAndTermsState == SettingsManager.User.PrivacyAndTermsState.AGREE.getValue();
    }

    public static int getAdsClauseState(Context context) {
        return SettingsManager.User.getAdsClauseState(context);
    }

    public static void setAdsClauseState(Context context, SettingsManager.User.AdsClauseState state) {
        SettingsManager.User.setAdsClauseState(context, state);
    }

    public static boolean isAgreeAdsClause(int adsClauseState) {
        return adsClauseState == SettingsManager.User.AdsClauseState.AGREE.getValue();
    }

    /**
     * The GetPass answer last stored (its pass code and result code).
     */
    public static GetPassParse getPassParse(Context context) {
        // Rebuilt from the stored JSON on every call.
        return new GetPassParse(SettingsManager.User.getPassCodeJsonString(context));
    }

    public static void setPassCodeAndLastUpdatedTime(Context context, String passJson) {
        SettingsManager.User.setPassCodeJsonString(context, passJson);
        // The time is stamped on every store, which restarts the one-day validity.
        SettingsManager.User.setPassCodeLastUpdatedTime(context, System.currentTimeMillis());
    }

    public static boolean isGetPassExpired(Context context) {
        // 86,400,000 ms after the stamp the code counts as expired; a clock set back gives a
        // negative age, which counts as fresh.
        return System.currentTimeMillis() - SettingsManager.User.getPasscodeLastUpdatedTime(context) >= PASS_CODE_VALID_MILLIS;
    }

    /**
     * The member's pass code (fetched again when expired). Does network work: not on the UI thread.
     */
    public static String getPassCode(Context context) {
        return WebAgent.PassCode.getPassCode(context);
    }

    /**
     * A pass code for the unit itself, for calls made before or without a member login; "" when
     * the server gives none. Does network work: not on the UI thread.
     */
    public static String getPasscodeByDeviceId(Context context) {
        GetPassParse parse = WebAgent.PassCode.getPassCodeByDeviceId(context, new GetPassByDeviceIdPost(context));
        // A null answer and any result code other than 1 both give "", which callers then send as
        // it is.
        return parse != null && parse.getResultCode() == 1 ? parse.getPassCode() : "";
    }

    /**
     * Back to the head unit's home screen.
     */
    public static void gotoLauncher(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK so the home screen starts in its own task rather than on top of this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void showNotLoginHint(Activity activity) {
        UtilityApi.showToast(activity, R.string.account_not_login_hint);
    }

    /**
     * Frees the unit from the member it is bound to; when the server confirms, the stored member is
     * cleared and the countdown to the factory reset starts.
     */
    public static void unBindingHardwareWebService(final Activity activity) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<UnBindingHardwareParse>() {
            @Override
            public UnBindingHardwareParse getWebAgentResult() throws Exception {
                // The unit is named by the same CheckHardwareBindingPost as in the binding check.
                return WebAgent.unBindingHardware(activity, new CheckHardwareBindingPost(activity));
            }
        }).setWebCallback(new WebCallback<UnBindingHardwareParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(UnBindingHardwareParse result) {
                if (result.isUnbindingSucceed()) {
                    // The member is cleared before the countdown screen starts, so isLogined is
                    // already false there.
                    SettingsManager.User.clearUserInfo(activity);
                    // Started by class name; with an Activity here no NEW_TASK flag is needed,
                    // unlike the Context path below.
                    activity.startActivity(new Intent().setClassName(activity, UNBIND_DIALOG_ACTIVITY));
                } else {
                    UtilityApi.showToast(activity, R.string.update_failed);
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {
            }
        }).execute();
    }

    /**
     * Asks the server how the unit is bound, at the start of a member's unit: the record is
     * stored; a suspended member gets the suspended screen, a unit the server freed is released
     * as by unBindingHardwareWebService, an answer that is no binding record the unknown-error
     * screen, and in the free period the one-month trial notice shows once.
     */
    public static void checkHardwareBindingWebService(final Context context) {
        // Without a member there is nothing to check, and no request is sent.
        if (!isLogined(context)) {
            return;
        }
        new AutoKingDialogWebAsyncTask<>(context, new WebAgentCallback<CheckHardwareBindingParse>() {
            @Override
            public CheckHardwareBindingParse getWebAgentResult() throws Exception {
                return WebAgent.checkHardwareBinding(context, new CheckHardwareBindingPost(context));
            }
        }).setWebCallback(new WebCallback<CheckHardwareBindingParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(CheckHardwareBindingParse result) {
                // A result code other than 1 shows the server's message on the unknown-error
                // screen and stores nothing.
                if (result.getResultCode() != 1) {
                    context.startActivity(UnknownErrorActivity.getIntent(context, result.getResultMessage()));
                } else if (result.getStatus() == CheckHardwareBindingParse.STATUS_UNREGISTERED_FROM_SERVER) {
                    SettingsManager.User.clearUserInfo(context);
                    // NEW_TASK because context need not be an Activity.
                    context.startActivity(new Intent().setClassName(context, UNBIND_DIALOG_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (result.getStatus() == CheckHardwareBindingParse.STATUS_REGISTERED) {
                    // Stored before the checks below, since isAutokingServiceFreePeriod reads this
                    // record.
                    SettingsManager.User.setUserDeviceInfo(context, result.getDeviceInfo());
                    // A suspended member gets the suspended screen and no trial notice on this
                    // check.
                    if (!result.isActive()) {
                        context.startActivity(SuspendedErrorActivity.getIntent(context));
                    } else if (isAutokingServiceFreePeriod(context) && !SettingsManager.User.isOneMonthTrialAlreadyShowed(context)) {
                        // The flag is set before the screen starts, so the notice shows only once.
                        SettingsManager.User.setIsOneMonthTrialAlreadyShowed(context, true);
                        context.startActivity(OneMonthTrialActivity.getIntent(context));
                    }
                }
            }

            // Failures are silent, as the network and progress dialogs are off; the stored record
            // stays as it was.
            @Override
            public void onResultFail() {
            }

            @Override
            public void onResultFinal() {
            }
        }).notShowNetworkDialog()
                .notShowProgressDialog()
                .execute();
    }

    /**
     * Sends the edited profile to the server; the callback hears only of success.
     */
    public static void updateLKUserdata(final Activity activity, final UserInfo userInfo, final UpdateLKUserdataCallBack callBack) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {
                return WebAgent.updateLKUserdata(activity, new UpdateLKUserdataPost(activity, userInfo));
            }
        }).setWebCallback(new WebCallback<NoMessageParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                // Only code 1 is success; any other code, like a network failure, shows the failed
                // toast and skips the callback.
                if (result.getResultCode() == 1) {
                    UtilityApi.showToast(activity, R.string.update_successfully);
                    callBack.onResultSucceed();
                } else {
                    UtilityApi.showToast(activity, R.string.update_failed);
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.update_failed);
            }

            @Override
            public void onResultFinal() {
            }
        }).execute();
    }
}
