/*
 * Collects a phone number through an on-screen keypad and submits it to the phone-registration web
 * service. The next screen is then chosen from the result code. Touches on the edit text are
 * swallowed, so input reaches it only through mKeyboardPressListener. The agree button validates
 * the number and sends it when the ads clause is agreed or the network is up; otherwise a dialog
 * asks for one of those. Most result codes start a follow-up activity and finish this one.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tortafen.account.utility.DialogAgent;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.PhoneRegisterPost;
import com.tortafen.account.widget.KeyBoardWidget;
import com.tortafen.account.widget.KeyboardPressListener;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.login.utils.PhoneEditText;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.util.concurrent.Executors;

public class RegistrationPhoneActivity extends BaseActivity {

    KeyBoardWidget mKeyboardWidget;

    private PhoneEditText mEditTextPhone;

    /**
     * Extra key for the phone number, also used by RegistrationUserInfoActivity to read it back.
     */
    public static final String BUNLDE_KEY_PHONE_NUMBER = "bundle_key_phone_number";

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, RegistrationPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CustomActionBar.getInstance().showBackButton();
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_registeration_phone;
    }

    @Override
    void getBundle() {
    }

    @Override
    void findViews() {
        mKeyboardWidget = (KeyBoardWidget) findViewById(R.id.custom_keyboard_widget);

        mEditTextPhone = (PhoneEditText) findViewById(R.id.edittext_phonenumber);
    }

    @Override
    void setupViews() {
        mEditTextPhone.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Always true  to disable the default keyboard
                return true;
            }
        });

        // The custom keypad is the only input path for the number, delivered through this
        // listener.
        mKeyboardWidget.setKeyboardPressedListener(mKeyboardPressListener);
    }


    @Override
    void setupListeners() {
        findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccountBeforeSend();
            }
        });
    }

    private void checkAccountBeforeSend() {

        // Checks run in order, empty first and then format. The first failing check sets the error
        // text and nothing is sent.
        if (mEditTextPhone.isEmpty()) {
            mEditTextPhone.setError(MemberUtils.getErrorMessageWithFontColor("手機號碼不可輸入空白，請再確認您輸入的手機號碼是否正確"));
        } else if (!mEditTextPhone.isFormat()) {
            mEditTextPhone.setError(MemberUtils.getErrorMessageWithFontColor("手機號碼格式錯誤"));
        } else {

            final String phone = mEditTextPhone.getText().toString();
            final Activity activity = this;

            // An agreed ads clause skips the network check. Without agreement a working network is
            // required, or else the dialog offers to agree or to enable Wi-Fi.
            if (KingwayAccountSdk.isAgreeAdsClause(KingwayAccountSdk.getAdsClauseState(this))) {
                phoneRegisterWebService(activity, phone);
            } else if (UtilityApi.isNetworkWorking(this)) {
                phoneRegisterWebService(activity, phone);
            } else {
                DialogAgent.getAgreeAdsClauseOrEnableWifiDialog(activity).show();
            }

        }
    }


    private void phoneRegisterWebService(final Activity activity, final String phone) {

        // getWebAgentResult builds and sends the request. The WebCallback below receives the
        // parsed outcome or the failure.
        new AutoKingDialogWebAsyncTask<>(activity,
                new WebAgentCallback<NoMessageParse>() {

                    @Override
                    public NoMessageParse getWebAgentResult() throws Exception {

                        // The request carries the SIM IMSI, the entered number and the passcode
                        // KingwayAccountSdk returns for this device.
                        String ISMI = UtilityApi.getIMSI(activity);
                        String account = phone;
                        String passcode = KingwayAccountSdk.getPasscodeByDeviceId(activity);

                        PhoneRegisterPost post = new PhoneRegisterPost(activity, ISMI, account, passcode);
                        return WebAgent.phoneRegister(activity, post);
                    }

                }

        ).setWebCallback(new WebCallback<NoMessageParse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(NoMessageParse data) {

                // Codes 1 and -4001 go to captcha verification under the phone-register key. -4002
                // goes to user-info entry, and -4003 goes to login with the number filled in.
                // -4016 also goes to login but shows no toast. -4015 opens the account-error
                // screen. -200 unbinds the hardware and stays here, and any other code only shows
                // the server message. For example, -4002 toasts, then opens
                // RegistrationUserInfoActivity with this phone and finishes.
                switch (data.getResultCode()) {

                    case 1:
                    case -4001:
                        UtilityApi.showToast(activity, data.getErrorMsg());
                        startActivity(CaptchaActivity.getIntent(activity, phone, "key_phone_register"));
                        finish();
                        break;

                    case -4002:
                        UtilityApi.showToast(activity, data.getErrorMsg());
                        startActivity(RegistrationUserInfoActivity.getIntent(activity, phone));
                        finish();
                        break;

                    case -4003:
                        UtilityApi.showToast(activity, data.getErrorMsg());
                        startActivity(LoginActivity.getIntent(activity, phone));
                        finish();
                        break;

                    case -200:

                        KingwayAccountSdk.unBindingHardwareWebService(activity);
                        break;

                    case -4015:
                        UtilityApi.showToast(activity, data.getErrorMsg());

                        startActivity(AccountErrorActivity.getIntent(activity, data.getErrorMsg()));
                        finish();
                        break;
                    case -4016:
                        startActivity(LoginActivity.getIntent(activity, phone));
                        finish();
                        break;
                    default:
                        UtilityApi.showToast(activity, data.getErrorMsg());
                        break;

                }
            }

            @Override
            public void onResultFail() {
                // On a failed request it also sends the landeto-open broadcast, in addition to the
                // toast.
                UtilityApi.showToast(activity, R.string.network_connect_error);
                sendBroadcastEnableLandeto();
            }

            @Override
            public void onResultFinal() {

            }

        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void sendBroadcastEnableLandeto() {
        Intent itnt = new Intent("com.autoking.landeto.open");
        sendBroadcast(itnt);
    }

    KeyboardPressListener mKeyboardPressListener = new KeyboardPressListener() {

        @Override
        public void OnInputDone(CharSequence codeStr) {
            // Inserts at the cursor rather than appending, so keypad text lands at the current
            // selection start.
            int pos = mEditTextPhone.getSelectionStart();
            Editable et = mEditTextPhone.getEditableText();
            et.insert(pos, codeStr);
        }

        @Override
        public void OnDeleteLastChar() {
            // A synthetic DEL key-down makes the edit text delete the character before the cursor,
            // as a hardware backspace would.
            mEditTextPhone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

        @Override
        public void onPressClear() {
            mEditTextPhone.setText("");
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the screen only while privacy and terms are not agreed. Once they are agreed
        // Back is ignored, since super is not called.
        if (!KingwayAccountSdk.isAgreePrivacyAndTerms(KingwayAccountSdk.getPrivacyAndTermsState(this)))
            finish();
    }

}
