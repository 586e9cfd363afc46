/*
 * Drives the captcha step shared by phone registration and the password flows. BaseActivity's
 * onCreate fills mPhoneNumber and mComeFrom from the intent before any listener is set, so every
 * click handler reads them already set. The confirm button sends the trimmed captcha to one of two
 * server checks, chosen by mComeFrom. The resend link asks for a fresh SMS, chosen the same way.
 * Each request runs in its own AutoKingDialogWebAsyncTask: getWebAgentResult builds the post,
 * fetching the device pass code there, and the WebCallback acts on the answer. Result code 1 is
 * success; any other code shows the server's message and keeps the screen open.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.CheckRegisterParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.CheckForgetPasswordCaptchaPost;
import com.tortafen.account.web.post.CheckRegisterPost;
import com.tortafen.account.web.post.ResendRegisterPost;
import com.tortafen.account.web.post.SendForgetPasswordCaptchaPost;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.CaptchaEditText;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.util.concurrent.Executors;

/**
 * Entry of the captcha the server sent by SMS to the phone number. For a phone registration
 * ("key_phone_register") the captcha is checked by CheckRegister and the user info pages follow;
 * for a forgotten or changed password ("key_forget_password", "key_change_password") it is checked
 * by checkForgetPasswordCaptcha and the new password is asked for. The captcha can be sent again.
 */
public class CaptchaActivity extends BaseActivity {

    /**
     * Only this value of the come-from extra selects the registration path; callers pass it to
     * getIntent.
     */
    public static final String KEY_PHONE_REGISTER = "key_phone_register";

    /**
     * Intent extra keys: getIntent writes them and getBundle reads them back, so both must use the
     * same constants.
     */
    private static final String BUNDLE_KEY_PHONE_NUMBER = "bundle_key_phone_number";
    private static final String BUNDLE_KEY_COME_FROM = "bundle_key_come_from";

    /**
     * Set once in getBundle and read afterwards by the request tasks; a missing extra leaves them
     * null.
     */
    String mPhoneNumber;
    String mComeFrom;
    private CaptchaEditText mEditTextCaptcha;

    /**
     * Static builder that callers use to start this screen; it is distinct from the no-argument
     * Activity.getIntent that getBundle uses to read the extras.
     */
    public static Intent getIntent(Context context, String phoneNumber, String comeFrom) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra(BUNDLE_KEY_PHONE_NUMBER, phoneNumber);
        intent.putExtra(BUNDLE_KEY_COME_FROM, comeFrom);
        return intent;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_captcha;
    }

    @Override
    void getBundle() {
        mPhoneNumber = getIntent().getStringExtra(BUNDLE_KEY_PHONE_NUMBER);
        mComeFrom = getIntent().getStringExtra(BUNDLE_KEY_COME_FROM);
    }

    @Override
    void findViews() {
        mEditTextCaptcha = (CaptchaEditText) findViewById(R.id.edittext_captcha);
    }

    @Override
    void setupViews() {
        TextView textViewPhoneNumber = (TextView) findViewById(R.id.textview_phonenumber);
        textViewPhoneNumber.setText(mPhoneNumber);
    }

    @Override
    void setupListeners() {
        findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCaptchaBeforeSend();
            }
        });

        findViewById(R.id.textView_resend_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCaptchaWebService(CaptchaActivity.this);
            }
        });
    }

    /**
     * Any come-from value other than KEY_PHONE_REGISTER, including null or "key_forget_password",
     * counts as a password flow, so a new flow key would fall into the forget-password check.
     */
    private boolean isPhoneRegister() {
        return KEY_PHONE_REGISTER.equals(mComeFrom);
    }

    /**
     * An empty field shows an inline error and sends nothing; otherwise the text is trimmed, so "
     * 123456 " goes to the server as "123456".
     */
    private void checkCaptchaBeforeSend() {
        if (mEditTextCaptcha.isEmpty()) {
            mEditTextCaptcha.setError(MemberUtils.getErrorMessageWithFontColor(getString(R.string.captcha_empty)));
            return;
        }
        String captcha = mEditTextCaptcha.getText().toString().trim();
        if (isPhoneRegister()) {
            checkRegisterWebService(this, captcha);
        } else {
            checkForgetPasswordCaptchaWebService(this, captcha);
        }
    }

    /**
     * Checks the registration captcha together with the phone number, the IMSI and the device pass
     * code, all gathered inside the task.
     */
    private void checkRegisterWebService(final Activity activity, final String captcha) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<CheckRegisterParse>() {
            @Override
            public CheckRegisterParse getWebAgentResult() throws Exception {
                CheckRegisterPost post = new CheckRegisterPost(activity, mPhoneNumber, UtilityApi.getIMSI(activity),
                        captcha, KingwayAccountSdk.getPasscodeByDeviceId(activity));
                return WebAgent.checkRegister(activity, post);
            }
        }).setWebCallback(new WebCallback<CheckRegisterParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(CheckRegisterParse result) {
                // Any code but 1 leaves the user on this screen to retype the captcha, with the
                // server's message shown as a toast.
                if (result.getResultCode() != 1) {
                    UtilityApi.showToast(activity, result.getErrorMsg());
                    return;
                }
                // A member of the store already has a password: he logs in instead of registering.
                if (result.isLocalkingMember()) {
                    startActivity(LoginActivity.getIntent(activity, mPhoneNumber));
                } else {
                    startActivity(RegistrationUserInfoActivity.getIntent(activity, mPhoneNumber));
                }
                // The captcha screen closes after the next one starts, so back does not lead to a
                // captcha that was already checked.
                finish();
            }

            @Override
            public void onResultFail() {
                // Covers a request that produced no parsed answer; the screen stays open for
                // another try.
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Checks the captcha of a password flow; unlike the registration check, no IMSI is sent here.
     */
    private void checkForgetPasswordCaptchaWebService(final Activity activity, final String captcha) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {
                CheckForgetPasswordCaptchaPost post = new CheckForgetPasswordCaptchaPost(mPhoneNumber, captcha,
                        KingwayAccountSdk.getPasscodeByDeviceId(activity));
                return WebAgent.checkForgetPasswordCaptcha(activity, post);
            }
        }).setWebCallback(new WebCallback<NoMessageParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                if (result.getResultCode() != 1) {
                    UtilityApi.showToast(activity, result.getErrorMsg());
                    return;
                }
                // The checked captcha and the come-from key go on to the reset screen together
                // with the number.
                startActivity(ResetPasswordActivity.getIntent(activity, mPhoneNumber, captcha, mComeFrom));
                finish();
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
     * The pass code is fetched anew on each tap, inside the task, and the same isPhoneRegister
     * choice picks the registration resend or the forget-password send.
     */
    private void resendCaptchaWebService(final Activity activity) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {
                String passCode = KingwayAccountSdk.getPasscodeByDeviceId(activity);
                if (isPhoneRegister()) {
                    return WebAgent.resendRegister(activity, new ResendRegisterPost(activity, mPhoneNumber, passCode));
                }
                return WebAgent.sendForgetPasswordCaptcha(activity, new SendForgetPasswordCaptchaPost(mPhoneNumber, passCode));
            }
        }).setWebCallback(new WebCallback<NoMessageParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                // Success only confirms by toast; the field keeps what was typed.
                if (result.getResultCode() == 1) {
                    UtilityApi.showToast(activity, R.string.captcha_resent);
                } else {
                    UtilityApi.showToast(activity, result.getErrorMsg());
                }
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
}
