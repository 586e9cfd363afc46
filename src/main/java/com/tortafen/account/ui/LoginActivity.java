/*
 * Signs in an existing account with the phone number passed in the intent and a typed password,
 * and offers a forgot-password path. A valid password is Base64-encoded and goes into a two-step
 * chain. First a pass code is requested by phone. On result code 1 the pass code is saved, the
 * account and encoded password are cached through KingwayAccountSdk, and member data is fetched
 * with that pass code. When that second call succeeds, the returned UserInfo gets the cached
 * credentials and opens RegistrationUserInfoActivity in car-info edit mode, and the calling
 * activity finishes. Each request runs as an AutoKingDialogWebAsyncTask on a newly created cached
 * thread pool.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetLKUserDataParse;
import com.tortafen.account.web.parse.GetPassParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.GetPassByPhonePost;
import com.tortafen.account.web.post.NoMessagePost;
import com.tortafen.account.web.post.SendForgetPasswordCaptchaPost;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.login.utils.PasswordEditText;
import com.tortafen.api.utility.Encoder;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseActivity {

    /**
     * Key shared by the static getIntent factory, which writes the phone number, and getBundle,
     * which reads it back.
     */
    private static final String BUNDLE_KEY_PHONE_NUMBER = "bundle_key_phone_number";

    String mPhoneNumber;
    private PasswordEditText mEditTextPassword;

    /**
     * A static overload with different parameters from Activity.getIntent(); getBundle calls the
     * no-argument instance method to read the extra back.
     */
    public static Intent getIntent(Context context, String phoneNumber){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra(BUNDLE_KEY_PHONE_NUMBER,phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mEditTextPassword must already have been assigned by findViews during super.onCreate, or
        // this call throws a NullPointerException.
        mEditTextPassword.setImeActionLabel("登入", EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so lifting a finger
        // on empty space clears the password error.
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_UP:
                mEditTextPassword.setError(null);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    void findViews() {
        mEditTextPassword = findViewById(R.id.edittext_password);
    }

    @Override
    void setupViews() {
        TextView textViewPhoneNumber = findViewById(R.id.textview_phonenumber);
        textViewPhoneNumber.setText(mPhoneNumber);
    }

    @Override
    void setupListeners() {
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                // Accepts either a hardware Enter key event (e may be null for IME actions) or the
                // IME Done action. Returning false leaves the event unconsumed.
                if((e!=null && e.getKeyCode()==KeyEvent.KEYCODE_ENTER) || actionId==EditorInfo.IME_ACTION_DONE){
                    checkAccountBeforeSend();
                }
                return false;
            }
        });

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccountBeforeSend();
            }
        });

        findViewById(R.id.textView_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForgetPasswordCaptchaWebService(LoginActivity.this,mPhoneNumber);
            }
        });

    }

    private void checkAccountBeforeSend(){
        // Empty and format checks return at the first failure, so only one error shows at a time
        // and no request is sent.
        if(mEditTextPassword.isEmpty()){
            mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼不可輸入空白，請再確認您輸入的密碼是否正確"));
            return;
        }

        if(!mEditTextPassword.isFormat()){
            mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼格式錯誤，請再確認您輸入的密碼是否正確"));
            return;
        }

        try {
            // If encoding throws, the trace is printed and no request is sent.
            String passwordBase64Encode = Encoder.getBase64Encode(mEditTextPassword.getText().toString());

            getPassCodeThenGetLKUserDataWebService(LoginActivity.this,mPhoneNumber,passwordBase64Encode);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and given the activity explicitly, so it uses no instance state; it expects the
     * password already Base64-encoded and decodes it only to derive the phone ID.
     */
    public static void getPassCodeThenGetLKUserDataWebService(final Activity activity, final String phoneNumber, final String passwordBase64Encode){
        new AutoKingDialogWebAsyncTask<GetPassParse>(activity,new WebAgentCallback<GetPassParse>() {
            @Override
            public GetPassParse getWebAgentResult() {
                // If decoding fails, phoneID stays empty and the request is still sent with that
                // empty value.
                String phoneID = "";
                try {
                    phoneID = TokenEncode.getPhoneID(Encoder.getBase64Decode(passwordBase64Encode));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GetPassByPhonePost post = new GetPassByPhonePost(activity,phoneNumber,phoneID);

                GetPassParse passParse = WebAgent.PassCode.getPassCodeByPhone(activity,post);
                return passParse;
            }
        }).setWebCallback(new WebCallback<GetPassParse>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(GetPassParse result) {
                int resultCode = result.getResultCode();

                // 1 continues the chain; -4 is reported as a credential error; every other code
                // shows the server's message as it stands.
                switch (resultCode){
                    case  1:
                        // The pass code is saved and the credentials cached before the second
                        // request starts, so both are in place even if that request fails.
                        WebAgent.PassCode.setPassCodeAndLastUpdatedTime(activity,result);

                        UserInfo userInfo = new UserInfo();
                        userInfo.setAccount(phoneNumber);
                        userInfo.setPassword(passwordBase64Encode);
                        KingwayAccountSdk.setUserInfo(activity,userInfo);

                        getLKUserDataWebService(activity,userInfo,result.getPassCode());
                        break;

                    case  -4:
                        // Falls back to a fixed account-or-password error text when the server
                        // sends no message.
                        if(UtilityApi.checkStringNotEmpty(result.getErrorMsg())){
                            UtilityApi.showToast(activity,result.getErrorMsg());
                        }else{
                            UtilityApi.showToast(activity,"帳號或密碼錯誤");
                        }
                        break;

                    default:
                        UtilityApi.showToast(activity,result.getErrorMsg());
                        break;
                }

            }

            @Override
            public void onResultFail() {
                // Called when the request itself fails, as opposed to a non-1 result code, and
                // shows a generic network error.
                UtilityApi.showToast(activity,R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }

        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Second step of the sign-in chain. It is called only from the success branch of the first
     * step, with the pass code just received.
     */
    private static void getLKUserDataWebService(final Activity activity, final UserInfo userInfoCached, final String passCode){
        new AutoKingDialogWebAsyncTask<GetLKUserDataParse>(activity,new WebAgentCallback<GetLKUserDataParse>() {
            @Override
            public GetLKUserDataParse getWebAgentResult() throws Exception {
                NoMessagePost post = new NoMessagePost(activity);
                post.setPassCode(passCode);

                GetLKUserDataParse data = WebAgent.getLKUserData(activity,post);
                return data;
            }
        }).setWebCallback(new WebCallback<GetLKUserDataParse>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(GetLKUserDataParse result) {
                int resultCode = result.getResultCode();

                switch (resultCode){
                    case 1:
                        UserInfo userInfo = result.getUserInfo();
                        // The account and password from the first step overwrite those on the
                        // returned UserInfo, so the next screen carries the credentials the user
                        // typed.
                        userInfo.setAccount(userInfoCached.getAccount());
                        userInfo.setPassword(userInfoCached.getPassword());
                        intentKeyInCarInfoFragment(userInfo);
                        // The activity finishes only after the next screen is started; on any
                        // non-1 code it stays open with a toast.
                        activity.finish();
                        break;

                    default:
                        UtilityApi.showToast(activity,result.getErrorMsg());
                        break;
                }
            }

            private void intentKeyInCarInfoFragment(UserInfo userInfo){
                activity.startActivity(RegistrationUserInfoActivity.getIntentInEditCarInfoMode(activity,userInfo));
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity,R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Requests a captcha for the forgotten password, sending the phone number with a pass code
     * that KingwayAccountSdk looks up by device ID.
     */
    private void sendForgetPasswordCaptchaWebService(final Activity activity, final String phoneNumber){
        new AutoKingDialogWebAsyncTask<NoMessageParse>(activity, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() throws Exception {

                SendForgetPasswordCaptchaPost post = new SendForgetPasswordCaptchaPost(phoneNumber,
                        KingwayAccountSdk.getPasscodeByDeviceId(activity));
                NoMessageParse parse = WebAgent.sendForgetPasswordCaptcha(activity,post);

                return parse;
            }
        }).setWebCallback(new WebCallback<NoMessageParse>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(NoMessageParse result) {
                int resultCode = result.getResultCode();
                switch (resultCode){
                    case 1:
                        // Opens CaptchaActivity in forget-password mode with the same phone
                        // number. startActivity and finish run on LoginActivity itself, which is
                        // the activity argument at the only call site.
                        Intent intent = CaptchaActivity.getIntent(activity,phoneNumber, "key_forget_password");
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        UtilityApi.showToast(activity,result.getErrorMsg());
                        break;
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity,R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }

        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    void getBundle() {
        // Runs as part of BaseActivity's setup; mPhoneNumber stays null if the activity was
        // started without this extra.
        mPhoneNumber = getIntent().getStringExtra(BUNDLE_KEY_PHONE_NUMBER);
    }
}
