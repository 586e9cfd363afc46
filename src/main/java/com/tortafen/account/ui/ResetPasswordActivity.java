/*
 * Lets the user set a new password after a captcha step and sends it to the account service. The
 * two password fields are checked in turn, and the first field's text is Base64-encoded. It is
 * then posted together with the phone number, the captcha and a passcode for this device. On
 * success the screen hands off to ChangePasswordActivity or LoginActivity, chosen by the come-from
 * extra, and then closes. Values placed by getIntent are read back by getBundle under the same
 * keys.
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
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.ChangeNewPasswordPost;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.MemberUtils;
import com.tortafen.api.login.utils.PasswordEditText;
import com.tortafen.api.utility.Encoder;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;

public class ResetPasswordActivity extends BaseActivity {
	/**
	 * Only the captcha key is a shared constant. The phone-number and come-from keys are literals
	 * repeated in getIntent and getBundle, so the two copies must match or the field reads back
	 * null.
	 */
	public static final String BUNDLE_KEY_CAPTCHA = "bundle_key_captcha";

	private PasswordEditText mEditTextPassword;
	private PasswordEditText mEditTextPasswordConfirm;

	String mPhoneNumber;
	String mCaptcha;
	String mBundleComeFrom;

	/**
	 * comeFrom must not be null, because onResultSucceed calls equals on it.
	 */
	public static Intent getIntent(Context context, String phoneNumber, String captcha, String comeFrom) {
		Intent intent = new Intent(context, ResetPasswordActivity.class);
		intent.putExtra("bundle_key_phone_number", phoneNumber);
		intent.putExtra(BUNDLE_KEY_CAPTCHA, captcha);
		intent.putExtra("bundle_key_come_from", comeFrom);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	public void findViews() {
		mEditTextPassword = (PasswordEditText) findViewById(R.id.edittext_password);
		mEditTextPasswordConfirm = (PasswordEditText) findViewById(R.id.edittext_confirm_password);
	}

	@Override
	public void setupViews() {
		TextView textViewPhoneNumber = (TextView) findViewById(R.id.textview_phonenumber);
		textViewPhoneNumber.setText(mPhoneNumber);
	}

	@Override
	public void setupListeners() {
		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPasswordBeforeSend();
			}
		});
	}

	/**
	 * The checks run in a fixed order and return at the first failure, so only one field shows an
	 * error per tap. The match test is an exact string comparison, so case and spaces count.
	 */
	private void checkPasswordBeforeSend() {
		if (mEditTextPassword.isEmpty()) {
			mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼不可輸入空白，請再確認您輸入的密碼是否正確"));
			return;
		}

		if (!mEditTextPassword.isFormat()) {
			mEditTextPassword.setError(MemberUtils.getErrorMessageWithFontColor("密碼格式錯誤，請再確認您輸入的密碼是否正確"));
			return;
		}

		if (mEditTextPasswordConfirm.isEmpty()) {
			mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("確認密碼不可輸入空白，請再確認您輸入的密碼是否正確"));
			return;
		}

		if (!mEditTextPasswordConfirm.isFormat()) {
			mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("確認密碼格式錯誤，請再確認您輸入的密碼是否正確"));
			return;
		}

		if (!mEditTextPassword.getText().toString().equals(mEditTextPasswordConfirm.getText().toString())) {
			mEditTextPasswordConfirm.setError(MemberUtils.getErrorMessageWithFontColor("確認密碼與原密碼不同，請再確認您輸入的密碼是否正確"));
			return;
		}

		// If encoding throws, only a stack trace is printed and no request is sent.
		try {
			String encodePassword = Encoder.getBase64Encode(mEditTextPassword.getText().toString());
			changeNewPasswordWebService(this, mPhoneNumber, mCaptcha, encodePassword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * getWebAgentResult builds the post, adding a passcode that KingwayAccountSdk derives for this
	 * activity's device, and calls WebAgent. Each call runs the task on a newly created cached
	 * thread pool.
	 */
	private void changeNewPasswordWebService(final Activity activity, final String phoneNumber, final String captcha, final String encodePassword) {
		new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<NoMessageParse>() {
			@Override
			public NoMessageParse getWebAgentResult() throws Exception {
				ChangeNewPasswordPost post = new ChangeNewPasswordPost(phoneNumber, captcha, encodePassword, KingwayAccountSdk.getPasscodeByDeviceId(activity));
				return WebAgent.changeNewPassword(activity, post);
			}
		}).setWebCallback(new WebCallback<NoMessageParse>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onResultSucceed(NoMessageParse result) {
				// Any result code other than 1 counts as a rejection. Its message is toasted and
				// the screen stays open so the user can try again.
				if (result.getResultCode() != 1) {
					UtilityApi.showToast(activity, result.getErrorMsg());
					return;
				}
				if (mBundleComeFrom.equals("key_change_password")) {
					// The same encoded password just sent is passed on, so the follow-up uses the
					// new password.
					ChangePasswordActivity.getPassCode(activity, phoneNumber, encodePassword);
					ChangePasswordActivity.setIsRunning(false);
				} else {
					LoginActivity.getPassCodeThenGetLKUserDataWebService(activity, phoneNumber, encodePassword);
				}
				finish();
			}

			@Override
			public void onResultFail() {
				// This is distinct from a non-1 result code and shows only a generic network
				// error.
				UtilityApi.showToast(activity, R.string.network_connect_error);
			}

			@Override
			public void onResultFinal() {

			}
		}).executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void getBundle() {
		// This must run before setupViews, which displays mPhoneNumber.
		mPhoneNumber = getIntent().getStringExtra("bundle_key_phone_number");
		mCaptcha = getIntent().getStringExtra(BUNDLE_KEY_CAPTCHA);
		mBundleComeFrom = getIntent().getStringExtra("bundle_key_come_from");
	}
}
