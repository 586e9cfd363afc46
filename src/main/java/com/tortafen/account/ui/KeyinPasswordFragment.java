/*
 * Collects a nickname and a password typed twice during registration, checks them, and stores them
 * in the static user info held by RegistrationUserInfoActivity. newInstance must be called before
 * the fragment is shown, because it puts the handler into a static field that the agree button
 * later signals. Inside onViewCreated the fields are looked up, then the hint is built from the
 * stored account, then the click listener is attached. On a valid submit the password is
 * Base64-encoded before it is saved, and message 1 is sent to the handler.
 */
package com.tortafen.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.login.utils.PasswordEditText;
import com.tortafen.api.login.utils.UserNameEditText;
import com.tortafen.api.utility.Encoder;

import java.io.UnsupportedEncodingException;

public class KeyinPasswordFragment extends Fragment{

    /**
     * Static, so every instance shares it; each newInstance call replaces it, and the handler
     * passed last is the one that gets signalled.
     */
    private static Handler mHandlerViewPager;

    private UserNameEditText mEditTextUserName;
    private PasswordEditText mEditTextPassword;
    private PasswordEditText mEditTextPasswordConfirm;

    private String mDefaultUserName;

    public static final KeyinPasswordFragment newInstance(Handler handlerViewPager){
        mHandlerViewPager = handlerViewPager;
        return new KeyinPasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_keyin_password,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must run before setupViews, which sets the hint on mEditTextUserName; in the
        // other order that field would still be null.
        findViews(view);
        setupViews(view);
        setupListeners(view);
    }

    private void findViews(View view){
        mEditTextUserName = view.findViewById(R.id.edittext_username);
        mEditTextPassword = view.findViewById(R.id.edittext_password);
        mEditTextPasswordConfirm = view.findViewById(R.id.edittext_confirm_password);
    }

    private void setupViews(View view){
        TextView textViewPhoneNumber = view.findViewById(R.id.textview_phonenumber);
        // Reads the account from the static mUserInfo, which must already hold a non-null account
        // when this view is created.
        textViewPhoneNumber.setText(RegistrationUserInfoActivity.mUserInfo.getAccount());

        String phoneNumber = RegistrationUserInfoActivity.mUserInfo.getAccount();
        // The default nickname is a fixed prefix plus the last four characters of the account, so
        // an account ending in 5678 gives the prefix followed by 5678; an account shorter than
        // four characters makes substring throw.
        mDefaultUserName = "樂客會員" + phoneNumber.substring(phoneNumber.length()-4,phoneNumber.length());
        mEditTextUserName.setHint(mDefaultUserName);
        mEditTextUserName.setHintTextColor(getResources().getColor(R.color.white));
    }

    private void setupListeners(View view){
        view.findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEditTextsBeforeSend();
            }
        });
    }

    private void checkEditTextsBeforeSend(){

        // An empty nickname is filled with the default rather than rejected, so the format check
        // below then runs on the default name.
        if(mEditTextUserName.isEmpty()){
            mEditTextUserName.setText(mDefaultUserName);
        }
        if(!mEditTextUserName.isFormat()){
            mEditTextUserName.setError(MemberUtils.getErrorMessageWithFontColor("暱稱格式不符"));
            return;
        }

        // Checks return at the first failing field, so one click shows at most one error:
        // nickname, then password, then confirmation, then the match test.
        if(mEditTextPassword.isEmpty()){
            mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼不可輸入空白，請再確認您輸入的密碼是否正確"));
            return;
        }
        if(!mEditTextPassword.isFormat()){
            mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼格式錯誤，請再確認您輸入的密碼是否正確"));
            return;
        }

        if(mEditTextPasswordConfirm.isEmpty()){
            mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("確認密碼不可輸入空白，請再確認您輸入的密碼是否正確"));
            return;
        }
        if(!mEditTextPasswordConfirm.isFormat()){
            mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("確認密碼格式錯誤，請再確認您輸入的密碼是否正確"));
            return;
        }
        // The two fields are compared as raw text, and only after both have passed their emptiness
        // and format checks.
        if(!mEditTextPassword.getText().toString().equals(mEditTextPasswordConfirm.getText().toString())){
            mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("再次輸入密碼與原密碼不同，請再確認您輸入的密碼是否正確"));
            return;
        }

        try {
            String username = mEditTextUserName.getText().toString();
            // Only the encoded password is stored. If encoding throws, the trace is printed,
            // nothing is written to mUserInfo and no message is sent.
            String password = Encoder.getBase64Encode(mEditTextPassword.getText().toString());

            RegistrationUserInfoActivity.mUserInfo.setUserName(username);
            RegistrationUserInfoActivity.mUserInfo.setPassword(password);

            // Sent only after both values are stored, so whatever handles message 1 can read them
            // back from mUserInfo.
            mHandlerViewPager.sendEmptyMessage(1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
