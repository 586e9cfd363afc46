/*
 * Hosts the password, user-info and car-info registration steps as three fragments in a
 * non-swipeable pager, then creates the account. Page changes come through mHandlerViewPager:
 * message codes 0–2 switch the page and log a page view, and ACTIVITY_FINISHED submits mUserInfo
 * to the create-account service. On success it stores the user data, opens the finished screen,
 * refreshes the passcode and finishes. Launching it either starts a fresh registration for a phone
 * number or opens edit-car-info mode directly on the car page.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.CreatePhoneAccountPointParse;
import com.tortafen.account.web.parse.GetPassParse;
import com.tortafen.account.web.post.CreateAccountPost;
import com.tortafen.account.web.post.GetPassByPhonePost;
import com.tortafen.account.widget.NonSwipeableViewPager;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.lib.telematics.model.web.request.adterms.AdTermsAgreeRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RegistrationUserInfoActivity extends BaseFragmentActivity {

    public static final String BUNLDE_KEY_USER_INFO = "bundle_key_user_info";
    public static final String BUNLDE_KEY_EDIT_CARINFO_MODE = "bundle_key_edit_carinfo_mode";

    /**
     * Page indexes double as handler message codes and must match the order in which getFragments
     * adds the fragments.
     */
    public static final int VIEWPAGER_PASSWORD = 0;
    public static final int VIEWPAGER_USERINFO = 1;
    public static final int VIEWPAGER_CARINFO = 2;
    /**
     * Not a page index: this message code triggers account creation.
     */
    public static final int ACTIVITY_FINISHED = 3;

    public static final int VIEWPAGER_CARINFO_BRAND = 10;
    public static final int VIEWPAGER_CARINFO_TYPE = 11;

    NonSwipeableViewPager mViewPager;

    private boolean mInEditCarInfoMode = false;

    /**
     * A static field, so it outlives this activity instance and is replaced each time getBundle
     * runs.
     */
    public static UserInfo mUserInfo;

    public static Intent getIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, RegistrationUserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Reuses the phone-number key from RegistrationPhoneActivity, so both screens agree on the
        // extra name.
        intent.putExtra(RegistrationPhoneActivity.BUNLDE_KEY_PHONE_NUMBER, phoneNumber);
        return intent;
    }

    public static Intent getIntentInEditCarInfoMode(Context context, UserInfo info) {
        Intent intent = new Intent(context, RegistrationUserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(BUNLDE_KEY_EDIT_CARINFO_MODE, true);
        intent.putExtra(BUNLDE_KEY_USER_INFO, info);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewPager();
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_registeration_userinfo;
    }

    @Override
    void getBundle() {
        // In edit mode the UserInfo comes in as a Parcelable extra. Otherwise a new UserInfo is
        // built holding only the phone number as its account.
        Intent data = getIntent();
        mInEditCarInfoMode = data.getBooleanExtra(BUNLDE_KEY_EDIT_CARINFO_MODE, false);

        if (mInEditCarInfoMode) {
            mUserInfo = data.getParcelableExtra(BUNLDE_KEY_USER_INFO);
        } else {
            String phone = data.getStringExtra(RegistrationPhoneActivity.BUNLDE_KEY_PHONE_NUMBER);
            mUserInfo = new UserInfo();
            mUserInfo.setAccount(phone);
        }
    }

    @Override
    void findViews() {
    }

    @Override
    void setupViews() {

    }

    @Override
    void setupListeners() {

    }

    /**
     * Only the user-info and car-info pages are tracked. Position 0 leaves resId at 0, so no page
     * view is sent, while position 2 logs the vehicle-data page.
     */
    private void onStartGaPageView(int position) {
        int resId = 0;

        switch (position) {
            case VIEWPAGER_USERINFO:
                resId = R.string.ga_page_user_profile;
                break;
            case VIEWPAGER_CARINFO:
                resId = R.string.ga_page_vehicle_data;
                break;
            default:
                break;
        }

        if (resId > 0) {
            BaseGoogleAnalytics.onStartGaPageView(this, resId);
        }
    }

    /**
     * A fresh registration stays on page 0, the password step, with no page view logged. Edit mode
     * jumps to page 2 and logs it directly, without a handler message.
     */
    private void initViewPager() {

        List<Fragment> fragments = getFragments();
        PagerAdapter viewPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(viewPagerAdapter);

        if (mInEditCarInfoMode) {
            mViewPager.setCurrentItem(VIEWPAGER_CARINFO);
            onStartGaPageView(VIEWPAGER_CARINFO);
        }

    }

    /**
     * Handler that the fragments receive in getFragments. Codes 0–2 move the pager,
     * ACTIVITY_FINISHED starts account creation, and other codes are ignored.
     */
    private Handler mHandlerViewPager = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case VIEWPAGER_PASSWORD:
                case VIEWPAGER_USERINFO:
                case VIEWPAGER_CARINFO:
                    // Skips the page change if a message arrives before initViewPager has assigned
                    // the pager.
                    if (mViewPager == null)
                        break;
                    try {
                        mViewPager.setCurrentItem(msg.what);
                        onStartGaPageView(msg.what);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTIVITY_FINISHED:
                    // The app package name is sent as the app identifier when creating the
                    // account.
                    String AppName = UtilityApi.AppInfo.getAppPackageName(RegistrationUserInfoActivity.this);
                    createAccountWebService(RegistrationUserInfoActivity.this, AppName, mUserInfo);
                    break;
                default:
                    break;
            }
        }
    };

    private void createAccountWebService(final Activity activity, final String appName, final UserInfo userInfo) {


        new AutoKingDialogWebAsyncTask<>(activity,
                new WebAgentCallback<CreatePhoneAccountPointParse>() {

                    @Override
                    public CreatePhoneAccountPointParse getWebAgentResult() throws Exception {

                        String IC_ICCID = UtilityApi.getIMSI(activity);

                        // Sends "1" only when the stored terms state equals AGREE. Any other
                        // stored value sends "0".
                        String termsCheck = SettingsManager.User.getPrivacyAndTermsState(activity) ==
                                SettingsManager.User.PrivacyAndTermsState.AGREE.getValue() ? "1" : "0";

                        // The ads clause maps the same way: AGREE gives AdTermsAgreeRequest.AGREE,
                        // and any other value gives DISAGREE.
                        String clauseCheck = SettingsManager.User.getAdsClauseState(activity) ==
                                SettingsManager.User.AdsClauseState.AGREE.getValue() ?
                                AdTermsAgreeRequest.AGREE : AdTermsAgreeRequest.DISAGREE;

                        String passcode = KingwayAccountSdk.getPasscodeByDeviceId(activity);

                        CreateAccountPost post = new CreateAccountPost(
                                activity,
                                appName,
                                IC_ICCID,
                                userInfo,
                                termsCheck,
                                clauseCheck,
                                passcode
                        );

                        return WebAgent.createAccount(activity, post);
                    }

                }
        ).setWebCallback(new WebCallback<CreatePhoneAccountPointParse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(CreatePhoneAccountPointParse data) {

                // On code 1 the user info and first-initialization flag are saved first. Then the
                // finished screen starts, the passcode is refreshed with the same credentials, and
                // this screen finishes.
                if (data.getResultCode() == 1) {
                    saveUserInfo();
                    saveIsDeviceFirstInitialized(data.isInitial());

                    intentRegistrationFinishedActivity();

                    regetPassCode(activity, userInfo);

                    finish();

                } else {
                    // Any other code shows the server message and leaves the user on the current
                    // page to retry.
                    UtilityApi.showToast(activity, data.getErrorMsg());
                }
            }

            private void saveIsDeviceFirstInitialized(boolean isInitial) {
                SettingsManager.User.setIsDeviceFirstInitialized(activity, isInitial);
            }

            private void saveUserInfo() {
                SettingsManager.User.setUserInfo(activity, userInfo);
            }

            private void intentRegistrationFinishedActivity() {
                startActivity(RegistrationFinishedActivity.getIntent(activity));
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }

        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Static so it can be called without this activity. It requests a passcode using the account
     * and encoded password, and on code 1 stores it with its update time.
     */
    public static void regetPassCode(final Activity activity, final UserInfo user) {

        new AutoKingDialogWebAsyncTask<>(activity,

                new WebAgentCallback<GetPassParse>() {

                    @Override
                    public GetPassParse getWebAgentResult() {
                        GetPassByPhonePost post = null;
                        try {
                            post = new GetPassByPhonePost(activity,
                                    user.getAccount(),
                                    user.getPasswordEncode());

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        return WebAgent.PassCode.getPassCodeByPhone(activity, post);
                    }

                }

        ).setWebCallback(new WebCallback<GetPassParse>() {
            @Override
            public void onResultSucceed(GetPassParse data) {

                // Code 1 stores the passcode. -4 shows the server message, or a fixed "wrong
                // account or password" text when that message is empty. Any other code shows the
                // server message as-is.
                switch (data.getResultCode()) {

                    case 1:

                        WebAgent.PassCode.setPassCodeAndLastUpdatedTime(activity, data);

                        break;

                    case -4:
                        if (UtilityApi.checkStringNotEmpty(data.getErrorMsg()))
                            UtilityApi.showToast(activity, data.getErrorMsg());
                        else
                            UtilityApi.showToast(activity, "帳號或密碼錯誤");
                        break;

                    default:

                        UtilityApi.showToast(activity, data.getErrorMsg());
                        break;

                }
            }

            @Override
            public void onPreExecute() {
                //在SharePreferences存入空字串 避免在讀取偏好設定時沒抓到最新的密碼資訊會維持上一個登入者的密碼
                SettingsManager.User.setPassCodeJsonString(activity, "");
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
     * The order here fixes the page indexes: password 0, user info 1, car info 2. Each fragment
     * receives the shared handler.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();

        fList.add(KeyinPasswordFragment.newInstance(mHandlerViewPager));
        fList.add(KeyinUserInfoFragment.newInstance(mHandlerViewPager));
        fList.add(KeyinCarInfoFragment.newInstance(mHandlerViewPager));

        return fList;
    }


    /**
     * Serves the fixed fragment list by position. getCount is the list size, which is three for
     * the list built in getFragments.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
