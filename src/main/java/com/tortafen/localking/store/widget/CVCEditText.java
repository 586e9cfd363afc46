/*
 * A field for a card security code: it hides the digits as they are typed, caps input at four
 * characters and accepts three or four digits.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.Utility;

/**
 * The card's security code: three or four digits.
 */
public class CVCEditText extends EditText implements CustomEditTextInterface {

	public CVCEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public CVCEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public CVCEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	private final int maxLength = 4;

	@Override
	public void initializeSetting() {
		// The number-password variation masks each digit as it is entered.
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Utility.setMaxLength(this, maxLength);
	}

	@Override
	public boolean isFormat(Context context) {
		// The trimmed text must be three or four digits: "123" and "1234" pass, "12" fails.
		return getCvc2().matches("\\d{3,4}");
	}

	public String getCvc2() {
		return getText().toString().trim();
	}
}
