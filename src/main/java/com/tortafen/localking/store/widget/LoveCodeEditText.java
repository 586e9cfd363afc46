/*
 * A field for a donation code: digits only, at most seven of them, and valid with three to seven.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.Utility;

/**
 * A donation code (love code): three to seven digits.
 */
public class LoveCodeEditText extends EditText implements CustomEditTextInterface {

	public LoveCodeEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public LoveCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public LoveCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	private final int maxLength = 7;

	@Override
	public void initializeSetting() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		Utility.setMaxLength(this, maxLength);
	}

	@Override
	public boolean isFormat(Context context) {
		// The trimmed text is checked: "123" and "1234567" pass, "12" fails.
		return getLoveCode().matches("\\d{3,7}");
	}

	public String getLoveCode() {
		return getText().toString().trim();
	}

	/**
	 * Removes any error message and icon shown on the field.
	 */
	public void clearError() {
		setError(null);
	}
}
