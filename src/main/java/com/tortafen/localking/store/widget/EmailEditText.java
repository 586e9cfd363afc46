/*
 * An e-mail field. isFormat trims the text and checks it against Android's Patterns.EMAIL_ADDRESS;
 * when the check fails, it also puts a red format warning on the field.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.Utility;

/**
 * An e-mail address; a malformed one shows the format warning on the field.
 */
public class EmailEditText extends EditText implements CustomEditTextInterface {

	public EmailEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public EmailEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public EmailEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	@Override
	public void initializeSetting() {
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	@Override
	public boolean isFormat(Context context) {
		// Surrounding spaces are ignored. A valid address returns at once and leaves any error
		// already shown unchanged.
		if (Patterns.EMAIL_ADDRESS.matcher(getText().toString().trim()).matches()) {
			return true;
		}
		// Calling isFormat on bad input also shows the error popup, so the same check that returns
		// false tells the user.
		setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_format)));
		return false;
	}
}
