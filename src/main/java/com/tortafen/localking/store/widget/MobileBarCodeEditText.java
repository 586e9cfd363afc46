/*
 * A field for a mobile barcode carrier, capped at eight characters: the slash plus seven more.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.Utility;

/**
 * A mobile barcode carrier: "/" and seven of 0-9, A-Z, ".", "+", "-".
 */
public class MobileBarCodeEditText extends EditText implements CustomEditTextInterface {

	public MobileBarCodeEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public MobileBarCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public MobileBarCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	private final int maxLength = 8;

	@Override
	public void initializeSetting() {
		// No input type is set here, so the keyboard is whatever the layout gives.
		Utility.setMaxLength(this, maxLength);
	}

	@Override
	public boolean isFormat(Context context) {
		// Case matters and the text is not upper-cased first: "/ABC1234" passes, "/abc1234" fails.
		return getText().toString().trim().matches("/[0-9A-Z.+\\-]{7}");
	}
}
