/*
 * Drives automatic login of the KKBOX music app with account credentials fetched per SIM, and
 * decides whether KKBOX may use mobile data. Credentials come from a web request keyed by IMSI.
 * They are stored Base64-encoded in settings and read back through getLoginAccount and
 * getLoginPwCode, and isAccountAvailable starts that fetch when the stored receive status is not
 * 1. Login runs requestPermissionBeforeLoginKkbox, which polls the static isGetKkboxPermission
 * flag set by the listener from registerKkboxAidlCallback, then autoLoginIfNecessary, which either
 * logs in or applies limit4gIfNecessary. Static flags are shared across all calls, while the
 * redeem-login callback and its flag belong to one instance, and results go back to VR through
 * broadcasts gated by mNeedSendBroadcastWhileLoginFromVrFinish.
 */
package com.tortafen.utility;

import aidl.api.IKKBOXPlaybackServiceApi;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.DebugHelper;
import com.LoginManger;
import com.tortafen.account.kkbox.KkboxLoginDialogActivity;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetKkboxAccountParse;
import com.tortafen.account.web.post.GetKkboxAccountPost;
import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.autoking.market.ui.MarketActivity;
import com.tortafen.lib.telematics.db.pushs.CarPushItem;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.utility.PlusStoreBasicHelper;
import com.kkbox.IKKBOXPlaybackService;
import com.kkbox.IKKBOXPlaybackServiceListener;

import java.util.concurrent.Executors;

public class KkboxManager {

    public static final String BUNDLE_KKBOX_LOGIN_STATUS = "BuildInMemberStatus";
    public static final String KKBOX_PACKAGENAME = "com.skysoft.kkbox.android";
    /**
     * Guards startGetKkboxAccountByImsi so only one account fetch is in flight; it is set in
     * onPreExecute and cleared when the fetch ends or throws.
     */
    public static boolean mIsGetKkboxAccountRunning = false;
    /**
     * Counts permission polls in requestPermissionBeforeLoginKkbox; it is reset to 0 at each call
     * so an earlier run that reached 6 does not block new retries.
     */
    static int loginCount = 0;
    /**
     * Written by the listener's permission callbacks and read by the polling runnable; it is reset
     * to false before each permission request so an earlier grant is not reused.
     */
    public static boolean isGetKkboxPermission = false;
    public static boolean isFromBoot = false;
    /**
     * When true, sendBroadcastLoginStatus and sendBroadcastLoginFromVrFinish send their
     * broadcasts; each clears it once a final result has been sent.
     */
    public static boolean mNeedSendBroadcastWhileLoginFromVrFinish = false;
    /**
     * Set by checkRedeemLogin; setRedeemLoginComplete and setRedeemLoginFail dereference it, so
     * checkRedeemLogin must run first on this instance.
     */
    private CheckRedeemLoginCallback mCheckRedeemLoginCallback;
    /**
     * True only while a login started by checkRedeemLogin awaits its result, so login events from
     * other logins are not reported to the redeem callback.
     */
    boolean isExecuteKkboxAutoLogin = false;

    /*
     * KKBOX 版本號低於此值時，提示使用者登入失敗，請更新至最新版
     * */
    public static final int KKBOX_LAST_VERSION = 60270;

    /**
     * @param context context
     */
    public static void sendBroadcastAutoLogin(Context context) {
        DebugHelper.debugLog("KKBOXDEBUG", "sendBroadcastAutoLogin");
        // The intent carries no extras, so receivers act on the action alone.
        Intent intent = new Intent("com.kingway.action.kkbox.auto.login");
        context.sendBroadcast(intent);
    }

    /**
     * @param context context
     */
    public static void sendBroadcastCheckNetworktrafficAvailable(Context context) {
        DebugHelper.debugLog("KKBOXDEBUG", "sendBroadcastCheckNetworktrafficAvailable");
        Intent intent = new Intent("com.kingway.action.kkbox.check.traffic");
        context.sendBroadcast(intent);
    }

    /**
     * 從 Vr login kkbox 成功/失敗時發此廣播
     *
     * @param needSend needSend
     */
    public static void setNeedSendBroadcastWhileLoginFromVrFinish(boolean needSend) {
        mNeedSendBroadcastWhileLoginFromVrFinish = needSend;
    }

    /**
     * 回覆 VR 目前 kkbox 登入狀態
     */
    public static void sendBroadcastLoginStatus(Context context, int loginStatus) {
        // Status 0 keeps the flag so that the later real outcome can still be reported; any other
        // status, such as 100 sent when no account is stored, counts as final and clears it.
        if (mNeedSendBroadcastWhileLoginFromVrFinish) {
            DebugHelper.debugLog("KKBOXDEBUG", "sendBroadcastLoginStatus, loginStatus:" + loginStatus);
            Intent intent = new Intent("com.kingway.action.kkbox.login.status");
            intent.putExtra(KkboxManager.BUNDLE_KKBOX_LOGIN_STATUS, loginStatus);
            context.sendBroadcast(intent);
            if (loginStatus != 0) {
                mNeedSendBroadcastWhileLoginFromVrFinish = false;
            }
        }
    }

    /**
     * 把 kkbox 登入結果以 broadcast 回傳給 VR
     */
    public static void sendBroadcastLoginFromVrFinish(Context context, boolean isSuccess) {
        DebugHelper.debugLog("KKBOXDEBUG", "sendBroadcastLoginFromVrFinish, mNeedSendBroadcastWhileLoginFromVrFinish:" + mNeedSendBroadcastWhileLoginFromVrFinish);
        // Only one of the success or fail broadcasts is sent per request, and clearing the flag
        // afterwards makes a repeat call send nothing until it is set again.
        if (mNeedSendBroadcastWhileLoginFromVrFinish) {
            Intent intent = null;
            if (isSuccess) {
                intent = new Intent("com.kingway.action.kkbox.auto.login.from.vr.success");
                context.sendBroadcast(intent);
            } else {
                intent = new Intent("com.kingway.action.kkbox.auto.login.from.vr.fail");
                context.sendBroadcast(intent);
            }
            mNeedSendBroadcastWhileLoginFromVrFinish = false;
        }
    }


    /**
     * 檢查是否為Kkbox
     *
     * @param packageageName packageageName
     * @return true if kkbox
     */
    public static boolean isKkboxPackageName(String packageageName) {
        // Throws NullPointerException on a null argument, since equals is called on it.
        return packageageName.equals(KKBOX_PACKAGENAME);
    }

    /**
     * 判斷系統登入狀態、系統帳號資料
     *
     * @param context context
     * @return return true if account is available
     */
    public static boolean isAccountAvailable(Context context) {
        boolean isKingwayMember = false;
        String account = "";
        String pw = "";
        boolean needStartGetKkboxAccount = false;

        // All four values are read before logging, and the fetch decision does not depend on
        // whether the current credentials are usable.
        isKingwayMember = KingwayAccountSdk.isLogined(context);
        account = getLoginAccount(context);
        pw = getLoginPwCode(context);
        needStartGetKkboxAccount = needGetLoginAccountFromWeb(context);

        // Available only when signed in to the account SDK and both decoded strings are non-empty;
        // decode yields an empty string when nothing is stored, so missing credentials fail here.
        boolean isAccountAvailable = (isKingwayMember && account.length() > 0 && pw.length() > 0);

        DebugHelper.debugLog("KKBOXDEBUG", "isAccountAvailable:" + isAccountAvailable
                + "\nisKingwayMember:" + isKingwayMember
                + "\naccount:" + account
                + "\npw:" + (pw.length() > 0 ? "***" : "")
                + "\nneedStartGetKkboxAccount:" + needStartGetKkboxAccount);

        /*
         * 如果是king account 才抓 kkbox account 登入
         * */
        if (needStartGetKkboxAccount) {
            // The web fetch is asynchronous, so credentials it returns are stored only after this
            // method has returned, and the caller sees the old answer until its next call.
            String imsi = UtilityApi.getIMSI(context);
            startGetKkboxAccountByImsi(context, imsi);
        }

        return isAccountAvailable;
    }

    /**
     * Rejects outdated KKBOX versions with a toast; otherwise it polls for KKBOX permission and
     * then calls autoLoginIfNecessary whether or not the grant arrived.
     */
    public static void requestPermissionBeforeLoginKkbox(final Context context, final IKKBOXPlaybackService aidl, final boolean is4gAndLimit) {

        //每次呼叫的時候，歸零避免沒有 loop 到 retry loginCount = 6
        if (isNeedUpdateKkboxAppVersion(context)) {
            showUpdateKkboxToast(context);
            return;
        }
        isGetKkboxPermission = false;
        loginCount = 0;
        requestPermission();
        // Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, normally the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // isGetKkboxPermission is set only by the listener from registerKkboxAidlCallback;
                // without that listener it stays false and the loop runs to its limit.
                if (isGetKkboxPermission) {
                    DebugHelper.debugLog("KKBOXDEBUG", "isGetKkboxPermission :" + isGetKkboxPermission);
                    autoLoginIfNecessary(context, aidl, is4gAndLimit);
                } else {

                    loginCount++;
                    // Trace: one request is made before posting, then runs 1 to 5 each request
                    // again and wait 2000 ms; run 6 brings loginCount to 6 and gives up, so there
                    // are at most six requests over about ten seconds.
                    if (loginCount < 6) {
                        requestPermission();
                        DebugHelper.debugLog("KKBOXDEBUG", "login count :" + loginCount);
                        handler.postDelayed(this, 2000);
                    }
                    //取得權限六次失敗
                    else {
                        DebugHelper.debugLog("KKBOXDEBUG", "get kkbox permission fail");
                        // Login is still attempted without the grant, and the outcome then rests
                        // with KKBOX.
                        autoLoginIfNecessary(context, aidl, is4gAndLimit);
                    }

                }
            }
        });
    }

    /**
     * Uses the service from IKKBOXPlaybackServiceApi.getAidl(), not the aidl passed by the caller;
     * a RemoteException is only printed, so polling continues.
     */
    private static void requestPermission() {
        try {
            IKKBOXPlaybackServiceApi.getAidl().requestPermissions();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static boolean isNeedUpdateKkboxAppVersion(Context context) {

        try {
            // getVersionCode returns an empty string when KKBOX is not installed, so
            // Integer.valueOf throws NumberFormatException and this returns false, with no update
            // toast. Example: version code 60100 is below 60270 and returns true.
            if (Integer.valueOf(getVersionCode(context)) < KKBOX_LAST_VERSION) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void showUpdateKkboxToast(Context context) {
        // Toast creation can throw RuntimeException on a thread without a Looper; catching it lets
        // the caller's flow continue.
        try {
            Toast.makeText(context, "KKBOX樂客帳號登入失敗,\n請更新至最新版KKBOX", Toast.LENGTH_LONG).show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void autoLoginIfNecessary(final Context context, final IKKBOXPlaybackService aidl, final boolean is4gAndLimit) {
        DebugHelper.debugLog("KKBOXDEBUG", "autoLoginIfNecessary()");

        // This call may also start the background credential fetch as a side effect.
        boolean isAccountAvailable = isAccountAvailable(context);
        if (!isAccountAvailable) {
            //not login king way account, send login failed
            sendBroadcastLoginStatus(context, 100);
            DebugHelper.debugLog("KKBOXDEBUG", "not login kingway account, do nothing for kkbox:");
            return;
        }

        try {
            final String account = getLoginAccount(context);
            final String pw = getLoginPwCode(context);

            // The log text reads 0 as not logged in, 1 as a member and -1 as not a member, while
            // limit4gIfNecessary also handles 2 and 3.
            int isBuildInMemberStatus = IKKBOXPlaybackServiceApi.getAidl().isBuildInMember(account);
            int checkLoginStatus = IKKBOXPlaybackServiceApi.getAidl().checkLoginStatus();

            DebugHelper.debugLog("KKBOXDEBUG", account + " isBuildInMember Status:" + isBuildInMemberStatus + " (0:not login, 1:kingway member, -1: not kingway member) checkKkboxLogin:" + checkLoginStatus);
            // Reports the raw member status; a 0 here keeps the VR flag so the later login result
            // can still be sent.
            sendBroadcastLoginStatus(context, isBuildInMemberStatus);

            if (isBuildInMemberStatus == 0) {

                try {
                    Toast.makeText(context, "正在登入KKBOX樂客帳號", Toast.LENGTH_LONG).show();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                // The 2000 ms delay lets the toast show before login, and allowUse4g runs first
                // inside the task so KKBOX is whitelisted before the login call.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        allowUse4g(context);
                        DebugHelper.debugLog("KKBOXDEBUG", "auto login kkbox");
                        LoginManger.loginByKingwayAccount(aidl, account, pw);
                    }
                }, 2000);
            } else {

                // A check status of 2 triggers loginAuthorized on the shared service; any other
                // value skips it.
                if (checkLoginStatus == 2) {
                    IKKBOXPlaybackServiceApi.getAidl().loginAuthorized();
                }

                // With is4gAndLimit false, the mobile data whitelist is left unchanged on this
                // path.
                if (is4gAndLimit) {
                    limit4gIfNecessary(context, aidl, is4gAndLimit);
                }
                DebugHelper.debugLog("KKBOXDEBUG", "already login");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showKkboxLoginDialog(final Context context) {

        Intent intent = KkboxLoginDialogActivity.getIntent(context);
        context.startActivity(intent);
    }

    /*
     * 樂客付費會員過期提醒
     * */
    public static void checkExpiredStatus(Context context, int epochtime) {
        isFromBoot = false;
        // An epochtime of Integer.MAX_VALUE returns early without any notice.
        if (epochtime == Integer.MAX_VALUE)
            return;

        // Expired is checked first, so an already expired time never gets the close-to-expiry
        // notice, and a time that is neither sends nothing.
        if (KkboxUtility.isExpired(epochtime) && !isFromBoot) {

            sendExpiredNotify(context);

        } else if (KkboxUtility.isCloseToExpiryDate(epochtime) && !isFromBoot) {

            String expiredDate = KkboxUtility.getExpiredDate(epochtime);
            sendCloseToExpiredNotify(context, expiredDate);

        }
    }

    static void sendCloseToExpiredNotify(Context context,
                                         String expiredTime) {
        String title = context.getResources().getString(R.string.kkbox_service_close_to_expired_title);
        String description = context.getResources().getString(R.string.kkbox_service_close_to_expired_content, expiredTime);

        // Notification id 8 is reused, so a newer reminder replaces the previous one; tapping it
        // opens the market screen on its coupons tab.
        MyNotificationManager.notify(context
                , 8
                , title
                , description
                , R.drawable.ic_info
                , MarketActivity.getMarketActivityPendingIntent(context, MarketActivity.CAR_COUPONS)
                , -1);

        // The notice is also saved to the car news database, but only when developer functions are
        // on.
        if (com.tortafen.autoking.common.utility.DebugHelper.checkOpenDeveloperFunction())
            CarPushItem.Helper.saveCarPushItemToCarNewsDB(context, title, description);
    }

    static void sendExpiredNotify(Context context) {
        String title = context.getResources().getString(R.string.kkbox_service_expired_title);
        String description = context.getResources().getString(R.string.kkbox_service_expired_content);

        // Uses id 9, distinct from the close-to-expiry id 8, so both notices can be shown at once.
        MyNotificationManager.notify(context
                , 9
                , title
                , description
                , R.drawable.ic_info
                , MarketActivity.getMarketActivityPendingIntent(context, MarketActivity.CAR_COUPONS)
                , -1);

        if (com.tortafen.autoking.common.utility.DebugHelper.checkOpenDeveloperFunction())
            CarPushItem.Helper.saveCarPushItemToCarNewsDB(context, title, description);
    }


    /**
     * Returns the version code as a string, or an empty string when KKBOX is not installed;
     * isNeedUpdateKkboxAppVersion parses it.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(KkboxManager.KKBOX_PACKAGENAME, 0);
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the version name, or an empty string when KKBOX is not installed.
     */
    public static String getVersionName(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(KkboxManager.KKBOX_PACKAGENAME, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void openKkbox(Context context) {
        // getLaunchIntentForPackage returns null when KKBOX is not installed or has no launcher
        // activity, so KKBOX must be installed before this is called.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(KkboxManager.KKBOX_PACKAGENAME);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static PendingIntent getKkboxPendingIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(KkboxManager.KKBOX_PACKAGENAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with no flags; since the intent is the same on each call, the system
        // hands back a matching existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        return pendingIntent;
    }

    /**
     * On status 0 it registers the listener and runs the permission-then-login chain with mobile
     * data limiting on, and the callback fires from the listener's login result; any other status
     * reports completion at once.
     */
    public void checkRedeemLogin(Context context, IKKBOXPlaybackService aidl, CheckRedeemLoginCallback callback) {
        this.mCheckRedeemLoginCallback = callback;
        String myAccount = KkboxManager.getLoginAccount(context);
        try {
            int isBuildInMember = aidl.isBuildInMember(myAccount);
            if (isBuildInMember == 0) {

                Toast.makeText(context, "KKBOX 登入中", Toast.LENGTH_SHORT).show();
                isExecuteKkboxAutoLogin = true;
                registerKkboxAidlCallback(aidl);
                // is4gAndLimit is true here, so when the user turns out to be logged in already
                // the chain goes through limit4gIfNecessary.
                requestPermissionBeforeLoginKkbox(context, aidl, true);
            } else {
                setRedeemLoginComplete();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives at most one result per redeem login attempt.
     */
    public interface CheckRedeemLoginCallback {
        void onLoginComplete();

        void onLoginFail();
    }

    /**
     * Each call registers a new listener. Only the login and permission events act, and login
     * events are forwarded only while isExecuteKkboxAutoLogin is set.
     */
    public void registerKkboxAidlCallback(IKKBOXPlaybackService aidl) throws RemoteException {
        aidl.registerCallback(new IKKBOXPlaybackServiceListener.Stub() {
                                  @Override
                                  public void onClientPlaylistsDataChanged() throws RemoteException {

                                  }

                                  @Override
                                  public void onLoginSuccess(int epochtime) throws RemoteException {
                                      setRedeemAutoLoginSuccess();
                                  }

                                  @Override
                                  public void onLoginFail(int status_code) throws RemoteException {
                                      setRedeemAutoLoginFail();
                                  }

                                  @Override
                                  public void onPlaybackStarted() {
                                  }

                                  @Override
                                  public void onInitialized() throws RemoteException {

                                  }


                                  @Override
                                  public void onPlaybackStatusChanged(int status) {

                                  }

                                  @Override
                                  public void onPlaybackCompleted() {
                                  }

                                  @Override
                                  public void onRequestPermissionGranted() throws RemoteException {
                                      DebugHelper.debugLog("WebResultAbstract", "kkbox onRequestPermissionGranted");
                                      // Sets the static flag read by the polling runnable in
                                      // requestPermissionBeforeLoginKkbox, which all instances
                                      // share.
                                      isGetKkboxPermission = true;


                                  }

                                  @Override
                                  public void onRequestPermissionDenied() throws RemoteException {
                                      DebugHelper.debugLog("WebResultAbstract", "kkbox onRequestPermissionGranted");
                                      // A denial keeps the poll retrying until it reaches its
                                      // limit.
                                      isGetKkboxPermission = false;
                                  }

                              }
        );
    }

    public void setRedeemLoginComplete() {
        mCheckRedeemLoginCallback.onLoginComplete();

    }

    public void setRedeemLoginFail() {
        mCheckRedeemLoginCallback.onLoginFail();

    }

    public void setRedeemAutoLoginSuccess() {
        // Forwards only while a redeem login is pending, then clears the flag so later events from
        // the same listener are ignored.
        if (isExecuteKkboxAutoLogin) {
            setRedeemLoginComplete();
        }
        isExecuteKkboxAutoLogin = false;
    }

    public void setRedeemAutoLoginFail() {
        // The flag is cleared in both cases, so a success that follows a failure is not reported
        // as well.
        if (isExecuteKkboxAutoLogin) {
            setRedeemLoginFail();
        }
        //kkbox login fail
        isExecuteKkboxAutoLogin = false;

    }

    public static void showLimit4gDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeDialog);
        builder.setTitle(R.string.dialog_title_not_allow_use_4g);
        builder.setMessage(R.string.dialog_msg_not_allow_use_4g);
        builder.setPositiveButton(R.string.dialog_btn_not_allow_use_4g, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // Not cancelable, so back presses and outside taps do not close it; only the button
        // dismisses it.
        dialog.setCancelable(false);

        // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window, which requires the
        // system alert window permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        dialog.show();
    }


    public static boolean hasPurchasePlatform(Context context) {

        // The cache holds epoch seconds, so the current time is converted from milliseconds.
        // Example: cached 1000 and now 999 gives true, while now 1000 gives false.
        long cacheTime = SettingsManager.PlatformCache.getPlatforExpiredTime(context);
        long nowTime = System.currentTimeMillis() / 1000;

        boolean hasPurchasePlatform = cacheTime > nowTime;

        DebugHelper.debugLog("KKBOXDEBUG", "hasPurchasePlatform() " + hasPurchasePlatform + "\ncacheTime:" + cacheTime + "\nnow:" + nowTime);
        return hasPurchasePlatform;
    }


    /*
     * 依是否購買平台服務，開放或限制 KKBOX 使用 4G
     */
    public static void limit4gIfNecessary(final Context context, IKKBOXPlaybackService aidl, boolean is4gAndLimit) {
        DebugHelper.debugLog("KKBOXDEBUG", "limit4gIfNecessary()");
        try {
            final String account = KkboxManager.getLoginAccount(context);

            int isBuildInMemberStatus = aidl.isBuildInMember(account);

            DebugHelper.debugLog("KKBOXDEBUG", account + " isBuildInMember Status:" + isBuildInMemberStatus + " (0:not login, 1:kingway member, -1: not kingway member)");
            // Statuses 2 and 3 depend on platform purchase and Wi-Fi, 0 and 1 always get mobile
            // data, and anything else, such as -1, leaves the whitelist unchanged.
            switch (isBuildInMemberStatus) {
                case 2:
                case 3:
                    boolean isWifiConnected = isWifiConnected(context);
                    boolean hasPurchasePlatform = hasPurchasePlatform(context);

                    // The dialog only warns, and posting to the main looper lets this method be
                    // called from any thread; the whitelist decision below does not depend on
                    // Wi-Fi.
                    if (is4gAndLimit && !isWifiConnected && !hasPurchasePlatform) {
                        // not allow 4g and show dialog
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLimit4gDialog(context);
                            }
                        });
                    }

                    // The refresh is asynchronous and only updates the cached expiry, so its
                    // answer affects the next call, not this one.
                    if (!hasPurchasePlatform) {
                        // update
                        KkboxManager.updatePlatformServiceAgent(context);
                    }

                    // Example: without a purchase on mobile data, the dialog shows and KKBOX is
                    // removed from the whitelist; with a purchase, KKBOX is allowed on any
                    // network.
                    if (hasPurchasePlatform) {
                        allowUse4g(context);
                    } else {
                        limitUse4g(context);
                    }

                    break;

                case 1:
                case 0:
                    allowUse4g(context);
                    break;

                default:
                    DebugHelper.debugLog("KKBOXDEBUG", "un define");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so being connected through any other network type
        // returns false.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            DebugHelper.debugLog("KKBOXDEBUG", "mWifi.isConnected()");
            isWifiConnected = true;
        }
        DebugHelper.debugLog("KKBOXDEBUG", "isWifiConnected（）isWifiConnected:" + isWifiConnected);
        return isWifiConnected;
    }


    /*
     * 依 imsi 取得 kkbox account, pw 後，放到 system
     */
    public static void startGetKkboxAccountByImsi(final Context context, final String imsi) {
        DebugHelper.debugLog("KKBOXDEBUG", "startGetKkboxAccountByImsi");
        // These credentials are only logged, and the request is sent even when imsi is null or
        // empty.
        boolean isKingwayAccountLogined = KingwayAccountSdk.isLogined(context);
        String account = KkboxManager.getLoginAccount(context);
        String pw = KkboxManager.getLoginPwCode(context);

        boolean isGetImsiSuccess = (imsi != null && imsi.length() > 0);

        if (isGetImsiSuccess) {
            DebugHelper.debugLog("KKBOXDEBUG", "imsi:" + imsi
                    + "\naccount:" + account
                    + "\npw:" + (pw.length() > 0 ? "***" : ""));
        } else {
            DebugHelper.debugLog("KKBOXDEBUG", "imsi is null");
        }

        // Only one fetch runs at a time, and only for a signed-in account.
        if (mIsGetKkboxAccountRunning || !isKingwayAccountLogined) {
            DebugHelper.debugLog("KKBOXDEBUG", "return, not member or agengt is running");
            return;
        }

        // A new single-thread executor is created on each call, so this fetch does not wait behind
        // other AsyncTasks.
        new AsyncTask<Object, Object, GetKkboxAccountParse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DebugHelper.debugLog("KKBOXDEBUG", "startGetKkboxAccountByImsi onPreExecute()");
                // onPreExecute runs on the calling thread inside executeOnExecutor, so the flag is
                // set before this method returns.
                mIsGetKkboxAccountRunning = true;
            }


            @Override
            protected GetKkboxAccountParse doInBackground(Object... params) {
                GetKkboxAccountParse result = null;
                GetKkboxAccountPost post = new GetKkboxAccountPost(context, imsi);
                try {
                    result = WebAgent.getKKBOXAccount(context, post);
                } catch (Exception e) {
                    Log.e("WebResultAbstract", "GetKkboxAccountParse fail");
                    e.printStackTrace();
                    // Cleared here as well, and onPostExecute clears it again when it receives the
                    // null result.
                    mIsGetKkboxAccountRunning = false;
                }
                return result;
            }

            @Override
            protected void onPostExecute(GetKkboxAccountParse result) {
                super.onPostExecute(result);
                DebugHelper.debugLog("KKBOXDEBUG", "startGetKkboxAccountByImsi onPostExecute()");
                mIsGetKkboxAccountRunning = false;

                // 回傳結果失敗，不做任何處理
                if (result == null || result.getResultCode() != 1) {
                    DebugHelper.debugLog("KKBOXDEBUG", "result is null or fail");
                    return;
                }
                // 回傳成功結果， 寫入 system
                else {
                    DebugHelper.debugLog("KKBOXDEBUG", "result.getAccount():" + result.getAccount());
                    DebugHelper.debugLog("KKBOXDEBUG", "result.getPwCode():"
                            + (result.getPwCode() != null && result.getPwCode().length() > 0 ? "***" : ""));
                    DebugHelper.debugLog("KKBOXDEBUG", "result.getAccountStatus():" + result.getAccountStatus());

                    String account = result.getAccount();
                    String pwCode = result.getPwCode();
                    int accountStatus = result.getAccountStatus();
                    // Values are stored Base64-encoded under the IMSI used for the request, with a
                    // null or empty value stored as an empty string; saving status 1 stops later
                    // fetches through needGetLoginAccountFromWeb.
                    SettingsManager.Kkbox.setKkboxAccountByImsi(context, imsi, encode(account));
                    SettingsManager.Kkbox.setKkboxAccountReceiveStatusByImsi(context, imsi, accountStatus);
                    SettingsManager.Kkbox.setKkboxPwByImsi(context, imsi, encode(pwCode));
                }
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public static void allowUse4g(Context context) {
        DebugHelper.debugLog("KKBOXDEBUG", "allow Use 4g");
        // Adds KKBOX to the white list kept by WhiteListManager, and limitUse4g removes it.
        WhiteListManager.getInstance(context).allowAppByPackageName(KkboxManager.KKBOX_PACKAGENAME);


    }

    public static void limitUse4g(Context context) {
        DebugHelper.debugLog("KKBOXDEBUG", "limit Use 4g");
        WhiteListManager.getInstance(context).notAllowAppByPackageName(KkboxManager.KKBOX_PACKAGENAME);
    }

    /*
     * 依不同的 imsi 來保存帳號密碼
     */
    static public String getLoginAccount(Context context) {
        // Keyed by the current IMSI, so a different SIM reads a different stored pair, which stays
        // empty until it is fetched for that SIM.
        String imsi = UtilityApi.getIMSI(context);
        String account = decode(SettingsManager.Kkbox.getKkboxAccountByImsi(context, imsi));
        return account;
    }

    static public String getLoginPwCode(Context context) {
        String imsi = UtilityApi.getIMSI(context);
        String pwCode = decode(SettingsManager.Kkbox.getKkboxPwByImsi(context, imsi));
        return pwCode;
    }

    /*
     * 編碼解碼 (Base64)
     */
    private static String encode(String plainText) {
        // Null or empty input gives an empty string; Base64.DEFAULT adds line breaks, which decode
        // accepts.
        String result = "";
        if (plainText == null || plainText.length() <= 0)
            return result;
        try {
            // getBytes uses the platform default charset, UTF-8 on Android, which matches new
            // String in decode.
            result = new String(Base64.encode(plainText.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String decode(String cipherText) {
        String result = "";
        if (cipherText == null || cipherText.length() <= 0)
            return result;
        try {
            // Malformed input makes Base64.decode throw IllegalArgumentException; it is caught
            // here, so the empty result is returned.
            result = new String(Base64.decode(cipherText, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean needGetLoginAccountFromWeb(Context context) {
        String imsi = UtilityApi.getIMSI(context);
        int status = SettingsManager.Kkbox.getKkboxAccountReceiveStatusByImsi(context, imsi);

        DebugHelper.debugLog("KKBOXDEBUG", "needGetLoginAccountFromWeb() status:" + status);

        // Example: a status of 0 or -1 returns true, and only 1, saved after a successful fetch,
        // returns false.
        return status != 1;

    }


    public static void updatePlatformServiceAgent(final Context context) {
        DebugHelper.debugLog("KKBOXDEBUG", "updatePlatformServiceAgent()");
        // Returns without querying when the network is not working, leaving the cached expiry as
        // it was.
        boolean isLogined = UtilityApi.isNetworkWorking(context);
        if (!isLogined)
            return;

        // execute() runs this on AsyncTask's serial executor, unlike the account fetch, which gets
        // its own executor.
        new AsyncTask<Object, Object, PlusStoreBasicServiceResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected PlusStoreBasicServiceResult doInBackground(Object... params) {
                // Runs on a background thread; the pass code and IMSI are the parameters of the
                // service list query.
                String passCode = KingwayAccountSdk.getPassParse(context).getPassCode();
                String imsi = UtilityApi.getIMSI(context);

                GetPlusServiceListRequest request = new GetPlusServiceListRequest(passCode, imsi);

                return com.tortafen.lib.telematics.web.WebAgent.Market.getPlusStoreBasicService(context, request);
            }

            @Override
            protected void onPostExecute(
                    PlusStoreBasicServiceResult plusStoreBasicServiceResult) {
                super.onPostExecute(plusStoreBasicServiceResult);

                // A null or unsuccessful result leaves the cache untouched.
                if (plusStoreBasicServiceResult != null && plusStoreBasicServiceResult.isSuccess()) {
                    handleQuerySuccess(plusStoreBasicServiceResult);
                }
            }


            void handleQuerySuccess(PlusStoreBasicServiceResult result) {
                updatePlatformExpiredTime(result);
            }


            void updatePlatformExpiredTime(PlusStoreBasicServiceResult result) {
                boolean hasPurchasePlatform = PlusStoreBasicHelper.checkPurchasePlatform(result.getPlusStoreBasicItems());
                PlusStoreBasicItem item = PlusStoreBasicHelper.getPlatformItem(result.getPlusStoreBasicItems());

                DebugHelper.debugLog("KKBOXDEBUG", "hasPurchasePlatform:" + hasPurchasePlatform);
                // Without a platform item, the cached expiry is not changed, so an old value stays
                // in effect until it passes.
                if (item == null) {
                    return;
                }

                long expiredTime = item.getLimitTimeEpoch();
                // The item's limit time is stored as is, and hasPurchasePlatform compares it with
                // the current time in seconds.
                SettingsManager.PlatformCache.setPlatforExpiredTime(context, expiredTime);

                DebugHelper.debugLog("KKBOXDEBUG", "expiredTime:" + expiredTime);
            }

        }.execute();


    }

}
