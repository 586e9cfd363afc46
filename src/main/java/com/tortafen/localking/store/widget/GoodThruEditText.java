/*
 * An expiry field. adjustmentSlash inserts the slash as soon as the third digit arrives, and
 * isFormat accepts a valid MM/YY whose month is not earlier than the current one.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.Utility;

import java.util.Calendar;

/**
 * The card's expiry as MM/YY; a month that has passed is refused.
 */
public class GoodThruEditText extends EditText implements CustomEditTextInterface {

	public GoodThruEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public GoodThruEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public GoodThruEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	/**
	 * Two month digits, the slash and two year digits.
	 */
	private final int maxLength = 5;

	@Override
	public void initializeSetting() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		Utility.setMaxLength(this, maxLength);
	}

	/** Puts the slash after the month: "1228" becomes "12/28". */
	public void adjustmentSlash(CharSequence s, int start, int before, int count) {
		String digits = s.toString().replaceAll("\\D", "");
		// Up to two digits stay as typed, so "1" and "12" get no slash; "122" becomes "12/2".
		String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
		if (!formatted.equals(s.toString())) {
			setText(formatted);
			setSelection(formatted.length());
		}
	}

	@Override
	public boolean isFormat(Context context) {
		String expire = getExpire();
		if (!expire.matches("(0[1-9]|1[0-2])/\\d{2}")) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		// A two-digit year is read as 2000 plus YY.
		int year = 2000 + Integer.parseInt(expire.substring(3, 5));
		int month = Integer.parseInt(expire.substring(0, 2));
		// Both sides count months from year zero; Calendar.MONTH starts at 0, hence the + 1. A
		// card that expires in the current month gives equal sides and passes, while the month
		// before fails.
		return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	public String getExpire() {
		return getText().toString().trim();
	}
}
