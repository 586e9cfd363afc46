/*
 * Shows the signed-in user's profile rows (account, user name, birthday, gender, email) and lets
 * the user edit every row except the account. On creation it loads the locally saved UserInfo,
 * then asks the server for the current profile, merges it into that local copy, saves it and fills
 * the rows through setupViews. Each editor (name, email, birthday, gender) changes one field on a
 * freshly loaded copy of the saved profile and passes it to updateViewAndServerUserInfo. Only that
 * method's success callback replaces mUserInfo, saves it and refreshes the rows. setupViews
 * dereferences the row fields assigned in findViews, so findViews must have run before it.
 */
package com.tortafen.debug.service.ui;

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
    /**
     * Starts true on every new instance, so the first onCreate takes the server-fetch branch and
     * clears the flag.
     */
    boolean isNeedUpdate = true;
    /**
     * The profile currently shown; when null, setupViews leaves every row untouched.
     */
    UserInfo mUserInfo;

    // Views
    private LinearLayoutButtonWidget mProfileAccountView;

    private LinearLayoutButtonWidget mProfileUserNameView;


    private LinearLayoutButtonWidget mProfileBirthdayView;


    private LinearLayoutButtonWidget mProfileSexView;


    private LinearLayoutButtonWidget mProfileEmailView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first so the fetch callbacks have a local copy to merge into or to show when the
        // network fails.
        mUserInfo = KingwayAccountSdk.getUserInfo(getActivity());

        if(isNeedUpdate){
            isNeedUpdate = false;
            // The rows are filled later, from the success and network-failure callbacks of the
            // fetch.
            getLKUserDataWebService(getActivity());
        }else{
            setupViews();
        }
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
        // Reported on every start, so returning to this screen counts as another page view.
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_profile_setting));

    }
    @Override
    public void getBundle() {

    }

    @Override
    public void setupViews() {
        if(mUserInfo != null) {
            // The account row is made read-only here and gets no click listener in setupListeners.
            mProfileAccountView.setEnabled(false);
            mProfileAccountView.hideRightIcon();
            mProfileAccountView.setSummary(mUserInfo.getAccount());

            mProfileUserNameView.setSummary(mUserInfo.getUserName());
            mProfileBirthdayView.setSummary(mUserInfo.getBirthdayForView());
            mProfileSexView.setSummary(mUserInfo.getGenderForView());
            mProfileEmailView.setSummary(mUserInfo.getEmail());
        }
    }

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
            public void onClick(View v) {
                birthdayDialog();
            }
        });

        mProfileSexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     *
     * @return contentLayoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_setting;
    }

    /**
     * getWebAgentResult performs the profile request with a NoMessagePost, and the WebCallback
     * methods handle the parsed result.
     */
    private void getLKUserDataWebService(final Activity activity){
        new AutoKingDialogWebAsyncTask<GetLKUserDataParse>(
                activity,
                new WebAgentCallback<GetLKUserDataParse>(){
                    @Override
                    public GetLKUserDataParse getWebAgentResult() throws Exception{
                        NoMessagePost post = new NoMessagePost(activity);
                        return WebAgent.getLKUserData(activity,post);
                    }
                })
                .setWebCallback(new WebCallback<GetLKUserDataParse>() {
                    @Override
                    public void onPreExecute() {

                    }
                    @Override
                    public void onResultSucceed(GetLKUserDataParse result) {
                        // A result code of 1 is treated as success; only these five fields are
                        // copied, so the account and any other local fields stay as stored.
                        if(result.getResultCode() == 1 && mUserInfo != null){
                            UserInfo userInfo = result.getUserInfo();
                            mUserInfo.setUserName(userInfo.getUserName());
                            mUserInfo.setEmail(userInfo.getEmail());
                            // The server-format birthday and gender are stored, while the rows
                            // later show the view-format getters.
                            mUserInfo.setBirthday(userInfo.getBirthdayForServer());
                            mUserInfo.setGender(userInfo.getGenderForServer());
                            mUserInfo.setLiving(userInfo.getLiving());
                            KingwayAccountSdk.setUserInfo(activity,mUserInfo);
                        }
                        // Runs for every result code, so a code other than 1 still shows the
                        // unmerged local copy.
                        setupViews();
                    }

                    @Override
                    public void onResultFail() {

                    }

                    @Override
                    public void onResultFinal() {

                    }
                })
                .setWebNetworkCallback(new WebNetworkCallback() {
                    @Override
                    public void onNetworkFail() {
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                        // Falls back to showing the locally saved profile after the toast.
                        setupViews();
                    }
                })
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    protected void onClickTextViewUserName() {

        // Captured when the dialog opens; the confirm handler compares the edited text against it.
        final String oldUserName = mUserInfo.getUserName();
        final UserNameEditText userNameEditText = new UserNameEditText(getActivity());
        userNameEditText.setText(oldUserName);

        final BaseCustomDialog dialog = DialogAgent.getBaseEditDialog(getActivity(),
                getResources().getString(R.string.profile_username_edit),
                userNameEditText,null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: an unchanged name just closes the dialog with no request;
                // an empty name shows the first error before the format check can show the second.
                String newUserName = userNameEditText.getText()
                        .toString();

                // for error case and not update
                if(newUserName.equals(oldUserName)){
                    dialog.dismiss();
                }else if (userNameEditText.isEmpty()) {
                    // for error case
                    userNameEditText.setError((MemberUtils.getErrorMessageWithFontColor(getResources().getString(R.string.profile_username_edit_error_msg1))));
                }else if (!userNameEditText.isFormat()) {
                    // for error case
                    userNameEditText.setError((MemberUtils.getErrorMessageWithFontColor(getResources().getString(R.string.profile_username_edit_error_msg2))));
                } else {

                    // A fresh copy of the saved profile, so a failed server update leaves mUserInfo
                    // as it was.
                    UserInfo newUserInfo = KingwayAccountSdk.getUserInfo(getActivity());
                    // Only the user name differs from the saved profile in the copy sent to the
                    // server.
                    newUserInfo.setUserName(newUserName);

                    // The dialog is dismissed only from the success callback, so it stays open
                    // while the update runs.
                    updateViewAndServerUserInfo(newUserInfo,dialog);

                }

            }
        });

        dialog.show();

        BaseGoogleAnalytics.setGaClickEvent(this,
                R.string.ga_category_profile_setting,
                R.string.ga_action_profile_setting_name);


    }

    /**
     * dialog may be null, as the birthday and gender pickers pass none; on success the sent copy
     * becomes mUserInfo, is saved locally and the rows are redrawn.
     */
    protected void updateViewAndServerUserInfo(final UserInfo userInfoUpdated, final Dialog dialog){
        KingwayAccountSdk.updateLKUserdata(this,
                userInfoUpdated,
                new KingwayAccountSdk.UpdateLKUserdataCallBack() {
                    @Override
                    public void onResultSucceed() {
                        mUserInfo = userInfoUpdated;
                        KingwayAccountSdk.setUserInfo(getActivity(), mUserInfo);
                        setupViews();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    protected void onClickTextViewEmail() {

        // Captured when the dialog opens so confirm can skip unchanged input.
        final String oldEmail = mUserInfo.getEmail();
        final EmailEditText emailEditText = new EmailEditText(getActivity());
        emailEditText.setText(oldEmail);

        final BaseCustomDialog dialog = DialogAgent.getBaseEditDialog(getActivity(),
                getResources().getString(R.string.profile_email_edit),
                emailEditText,null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the name editor, an empty email passes: only non-empty text with a wrong
                // format shows the error, so clearing the field sends an empty email.
                String newEmail = emailEditText.getText()
                        .toString();

                // for error case and not update
                if(newEmail.equals(oldEmail)){
                    dialog.dismiss();
                }else if (!emailEditText.isEmpty() && !emailEditText.isFormat()) {
                    // for error case
                    emailEditText.setError((MemberUtils
                            .getErrorMessageWithFontColor(getResources().getString(R.string.profile_email_edit_error_msg))));
                } else {

                    // A fresh copy of the saved profile, so a failed server update leaves mUserInfo
                    // as it was.
                    UserInfo newUserInfo = KingwayAccountSdk.getUserInfo(getActivity());
                    // Only the email differs from the saved profile in the copy sent to the
                    // server.
                    newUserInfo.setEmail(newEmail);

                    updateViewAndServerUserInfo(newUserInfo, dialog);

                }

            }
        });

        dialog.show();
        BaseGoogleAnalytics.setGaClickEvent(this,
                R.string.ga_category_profile_setting,
                R.string.ga_action_profile_setting_email);


    }

    private void birthdayDialog(){

        int year,month,date;
        // The server-format birthday decides the date the picker opens on.
        String oldBirthday = mUserInfo.getBirthdayForServer();
        if(oldBirthday.isEmpty()) {
            // With no saved birthday the picker opens on today's date.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (January is 0), the same range DatePickerDialog uses
            // for its month.
            month = calendar.get(Calendar.MONTH);
            date = calendar.get(Calendar.DAY_OF_MONTH);
        }else{
            // The parsed array is read as year, month, day at indexes 0, 1 and 2 and passed to the
            // picker in that order.
            int[] birthdayData = UserInfo.parseBirthdayData(oldBirthday);
            year = birthdayData[0];
            month = birthdayData[1];
            date = birthdayData[2];
        }
        DatePickerDialog datePickerDialog =  com.tortafen.account.utility.DialogAgent.getDatePickerDialog(
                getActivity(),
                myDateSetListener,
                year,
                month,
                date
        );
        datePickerDialog.show();

        BaseGoogleAnalytics.setGaClickEvent(this,
                R.string.ga_category_profile_setting,
                R.string.ga_action_profile_setting_birthday);


    }

    /**
     * Receives the picked date with a zero-based month and sends an update only when the date
     * differs from the one shown.
     */
    private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The view-format string has every dash turned into a slash, and that slash form is
            // both compared and stored.
            String newBs = UserInfo.getBirthdayStringForView(
                    year,
                    month,
                    day)
                    .replace("-", "/");

            // Compared with the shown birthday, so picking the date already shown sends no
            // request.
            if(!newBs.equals(mUserInfo.getBirthdayForView())) {
                // A fresh copy of the saved profile, so a failed server update leaves mUserInfo as
                // it was.
                UserInfo newUserInfo = KingwayAccountSdk.getUserInfo(getActivity());
                newUserInfo.setBirthday(newBs);
                updateViewAndServerUserInfo(newUserInfo, null);
            }
        }
    };

    void showGenderDialog() {

        // The gender labels come from resources, and the picked label itself is what gets stored.
        final String[] sex = getResources().getStringArray(R.array.gender_item);

        RegisterAlertDialog registerAlertDialog = new RegisterAlertDialog(getActivity(),
                getString(R.string.register_choose_sex),
                sex
        );
        registerAlertDialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {

            @Override
            public void onTextChange(String gender, int position) {

                // The picked label is compared with the shown gender, so choosing the current one
                // sends nothing; position is not used.
                if(!gender.equals(mUserInfo.getGenderForView())){
                    // A fresh copy of the saved profile, so a failed server update leaves mUserInfo
                    // as it was.
                    UserInfo newUserInfo = KingwayAccountSdk.getUserInfo(getActivity());
                    // Only the gender differs from the saved profile in the copy sent to the
                    // server.
                    newUserInfo.setGender(gender);
                    updateViewAndServerUserInfo(newUserInfo, null);

                }

            }
            @Override
            public void onNextChange(int position) {
            }
        });

        registerAlertDialog.show();

        BaseGoogleAnalytics.setGaClickEvent(this,
                R.string.ga_category_profile_setting,
                R.string.ga_action_profile_setting_gender);

    }

    /**
     * Returns this activity, so anonymous listeners can reach it without writing
     * ProfileSettingActivity.this.
     */
    private Activity getActivity(){
        return this;
    }
}
