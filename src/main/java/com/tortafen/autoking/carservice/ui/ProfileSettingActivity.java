/*
 * Shows the signed-in user's profile (account, user name, birthday, gender and email) and lets
 * every row except the account be edited. onCreate loads the stored UserInfo and then asks the
 * server for the latest profile. The success, fail and network-fail callbacks all end in
 * setupViews, which copies mUserInfo into the row summaries. Each edit changes a fresh copy of the
 * stored profile. updateViewAndServerUserInfo sends that copy to the server and, on success, makes
 * it the new mUserInfo, saves it and refreshes the rows.
 */
package com.tortafen.autoking.carservice.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetLKUserDataParse;
import com.tortafen.account.web.post.NoMessagePost;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.account.widget.RegisterAlertDialog;
import com.tortafen.api.login.utils.EmailEditText;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.login.utils.UserNameEditText;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.api.web.WebNetworkCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.widget.LinearLayoutButtonWidget;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class ProfileSettingActivity extends BaseActivity {

    private LinearLayoutButtonWidget mProfileAccountView;
    private LinearLayoutButtonWidget mProfileUserNameView;
    private LinearLayoutButtonWidget mProfileBirthdayView;
    private LinearLayoutButtonWidget mProfileSexView;
    private LinearLayoutButtonWidget mProfileEmailView;

    /**
     * The profile shown on screen. It is null when no user is stored, and then setupViews fills no
     * rows.
     */
    UserInfo mUserInfo;

    /**
     * Cleared before the fetch starts, so each instance starts the server request once from
     * onCreate.
     */
    boolean isNeedUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the fetch so that the success callback can merge server values into it.
        mUserInfo = KingwayAccountSdk.getUserInfo(getActivity());

        if (isNeedUpdate) {
            isNeedUpdate = false;
            getLKUserDataWebService(getActivity());
        } else {
            setupViews();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_setting;
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void findViews() {
        mProfileAccountView = (LinearLayoutButtonWidget) findViewById(R.id.profile_account);
        mProfileUserNameView = (LinearLayoutButtonWidget) findViewById(R.id.profile_username);
        mProfileBirthdayView = (LinearLayoutButtonWidget) findViewById(R.id.profile_birthday);
        mProfileSexView = (LinearLayoutButtonWidget) findViewById(R.id.profile_sex);
        mProfileEmailView = (LinearLayoutButtonWidget) findViewById(R.id.profile_email);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a page view on every start, including returns from another screen.
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_profile_setting));
    }

    /**
     * The account row is disabled and its arrow hidden, so it can only be read. This runs again
     * after each server response and each successful update, picking up the current mUserInfo.
     */
    @Override
    public void setupViews() {

        if (mUserInfo != null) {
            mProfileAccountView.setEnabled(false);
            mProfileAccountView.hideRightIcon();
            mProfileAccountView.setSummary(mUserInfo.getAccount());
            mProfileUserNameView.setSummary(mUserInfo.getUserName());
            mProfileBirthdayView.setSummary(mUserInfo.getBirthdayForView());
            mProfileSexView.setSummary(mUserInfo.getGenderForView());
            mProfileEmailView.setSummary(mUserInfo.getEmail());
        }
    }

    /**
     * Each editable row opens its own editor. The account row gets no listener.
     */
    @Override
    public void setupListeners() {

        mProfileUserNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTextViewUserName();
            }
        });

        mProfileBirthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayDialog();
            }
        });

        mProfileSexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });

        mProfileEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTextViewEmail();
            }
        });
    }

    /**
     * The request body is a NoMessagePost built from the activity. A network failure shows a
     * connection-error toast and then falls back to the cached profile, like the other failure
     * path.
     */
    private void getLKUserDataWebService(final Activity activity) {

        new AutoKingDialogWebAsyncTask<GetLKUserDataParse>(activity, new WebAgentCallback<GetLKUserDataParse>() {

            @Override
            public GetLKUserDataParse getWebAgentResult() throws Exception {

                NoMessagePost webServicePost = new NoMessagePost(activity);
                return WebAgent.getLKUserData(activity, webServicePost);
            }
        })
                .setWebCallback(new WebCallback<GetLKUserDataParse>() {
                    @Override
                    public void onResultSucceed(GetLKUserDataParse result) {

                        // A result code of 1 is the only case that copies server values into the
                        // local profile, when a user is stored. Other codes still show what was
                        // cached. result is used without a null check.
                        if (result.getResultCode() == 1 && mUserInfo != null) {
                            // Only user name, email, birthday, gender and living are copied over.
                            // Other stored fields keep their local values before the merged
                            // profile is saved.
                            UserInfo userInfo = result.getUserInfo();
                            mUserInfo.setUserName(userInfo.getUserName());
                            mUserInfo.setEmail(userInfo.getEmail());
                            mUserInfo.setBirthday(userInfo.getBirthdayForServer());
                            mUserInfo.setGender(userInfo.getGenderForServer());
                            mUserInfo.setLiving(userInfo.getLiving());
                            KingwayAccountSdk.setUserInfo(activity, mUserInfo);
                        }

                        setupViews();
                    }

                    @Override
                    public void onResultFinal() {

                    }

                    @Override
                    public void onResultFail() {
                        // The server call failed, so the cached profile is shown instead.
                        setupViews();
                    }

                    @Override
                    public void onPreExecute() {

                    }
                })
                .setWebNetworkCallback(new WebNetworkCallback() {
                    @Override
                    public void onNetworkFail() {

                        UtilityApi.showToast(activity, R.string.network_connect_error);
                        setupViews();
                    }
                })
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Checks run in order: an unchanged name just closes the dialog without a request, then an
     * empty field gets the first error, then a bad format gets the second. Only a name that passes
     * all three is sent.
     */
    protected void onClickTextViewUserName() {

        final String oldUserName = mUserInfo.getUserName();
        final UserNameEditText userNameEditText = new UserNameEditText(getActivity());
        userNameEditText.setText(oldUserName);
        final BaseCustomDialog dialog = DialogAgent.getBaseEditDialog(getActivity(), getResources().getString(R.string.profile_username_edit), userNameEditText, null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = userNameEditText.getText().toString();

                if (userName.equals(oldUserName)) {
                    dialog.dismiss();

                } else if (userNameEditText.isEmpty()) {
                    userNameEditText.setError(MemberUtils.getErrorMessageWithFontColor(getResources().getString(R.string.profile_username_edit_error_msg1)));

                } else if (!userNameEditText.isFormat()) {
                    userNameEditText.setError(MemberUtils.getErrorMessageWithFontColor(getResources().getString(R.string.profile_username_edit_error_msg2)));

                } else {
                    // temp is a fresh copy of the saved profile, so a failed server update leaves
                    // mUserInfo as it was.
                    UserInfo temp = KingwayAccountSdk.getUserInfo(getActivity());
                    temp.setUserName(userName);
                    updateViewAndServerUserInfo(temp, dialog);
                }
            }
        });

        dialog.show();
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_profile_setting, R.string.ga_action_profile_setting_name);
    }

    /**
     * dialog is null when called from the birthday and gender pickers, which have no edit dialog
     * to close.
     */
    protected void updateViewAndServerUserInfo(final UserInfo userInfoUpdated, final Dialog dialog) {

        // Only the success path is handled. On failure the dialog stays open, and mUserInfo keeps
        // the saved profile.
        KingwayAccountSdk.updateLKUserdata(this, userInfoUpdated, new KingwayAccountSdk.UpdateLKUserdataCallBack() {
            @Override
            public void onResultSucceed() {

                // The sent copy replaces mUserInfo only after the server accepts it. It is then
                // saved and shown.
                mUserInfo = userInfoUpdated;
                KingwayAccountSdk.setUserInfo(getActivity(), mUserInfo);
                setupViews();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Unlike the user name, an empty email is accepted and sent, which clears it. The format check
     * applies only to non-empty input.
     */
    protected void onClickTextViewEmail() {

        final String oldEmail = mUserInfo.getEmail();
        final EmailEditText emailEditText = new EmailEditText(getActivity());
        emailEditText.setText(oldEmail);
        final BaseCustomDialog dialog = DialogAgent.getBaseEditDialog(getActivity(), getResources().getString(R.string.profile_email_edit), emailEditText, null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString();

                if (email.equals(oldEmail)) {
                    dialog.dismiss();

                } else if (emailEditText.isEmpty()) {
                    UserInfo temp = KingwayAccountSdk.getUserInfo(getActivity());
                    temp.setEmail(email);
                    updateViewAndServerUserInfo(temp, dialog);

                } else if (!emailEditText.isFormat()) {
                    emailEditText.setError(MemberUtils.getErrorMessageWithFontColor(getResources().getString(R.string.profile_email_edit_error_msg)));

                } else { // isFormat is correct
                    UserInfo temp = KingwayAccountSdk.getUserInfo(getActivity());
                    temp.setEmail(email);
                    updateViewAndServerUserInfo(temp, dialog);
                }
            }
        });

        dialog.show();
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_profile_setting, R.string.ga_action_profile_setting_email);
    }

    private void birthdayDialog() {

        // The stored server-form birthday decides where the picker opens.
        String birthday = mUserInfo.getBirthdayForServer();
        int year, month, day;

        // With no stored birthday, the picker opens on today's date. Calendar.MONTH is zero-based,
        // so March gives 2, which is the month form DatePickerDialog expects.
        if (birthday.isEmpty()) {
            Calendar date = Calendar.getInstance();
            year = date.get(Calendar.YEAR);
            month = date.get(Calendar.MONTH);
            day = date.get(Calendar.DAY_OF_MONTH);

        } else {
            // parsed as {year, month, day}
            int[] dateInts = UserInfo.parseBirthdayData(birthday);
            year = dateInts[0];
            month = dateInts[1];
            day = dateInts[2];
        }

        // The listener set here, myDateSetListener, handles the chosen date.
        com.tortafen.account.utility.DialogAgent.getDatePickerDialog(getActivity(), myDateSetListener, year, month, day).show();
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_profile_setting, R.string.ga_action_profile_setting_birthday);
    }

    private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The chosen date is formatted for display, and every "-" is replaced with "/" so that
            // it can be compared with getBirthdayForView. That slash form is also what setBirthday
            // receives.
            String birthday = UserInfo.getBirthdayStringForView(year, monthOfYear, dayOfMonth);
            birthday = birthday.replace("-", "/");

            // An unchanged date sends nothing to the server.
            if (!birthday.equals(mUserInfo.getBirthdayForView())) {
                UserInfo userInfoUpdated = KingwayAccountSdk.getUserInfo(getActivity());
                userInfoUpdated.setBirthday(birthday);
                updateViewAndServerUserInfo(userInfoUpdated, null);
            }
        }
    };

    void showGenderDialog() {

        // The choices come from the gender_item array, and the dialog reports the chosen text and
        // its position.
        String[] lists = getResources().getStringArray(R.array.gender_item);
        RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(), getString(R.string.register_choose_sex), lists);
        dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {

            @Override
            public void onTextChange(String text, int pos) {

                // The chosen text is compared with the shown gender; setGender stores a new choice
                // as the server's code.
                if (!text.equals(mUserInfo.getGenderForView())) {
                    UserInfo userInfoUpdated = KingwayAccountSdk.getUserInfo(getActivity());
                    userInfoUpdated.setGender(text);
                    updateViewAndServerUserInfo(userInfoUpdated, null);
                }
            }

            @Override
            public void onNextChange(int pos) {
            }
        });
        dialog.show();
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_profile_setting, R.string.ga_action_profile_setting_gender);
    }

    /**
     * Lets the anonymous listeners and callbacks pass this activity where an Activity is needed.
     */
    private Activity getActivity() {
        return this;
    }
}
