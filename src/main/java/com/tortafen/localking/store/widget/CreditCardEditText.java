/*
 * A card number field. adjustmentSpace regroups the digits into blocks of four, getCardLogo picks
 * a brand image from the leading digits, and isFormat checks the length and the Luhn sum on the
 * digits alone, so the spaces never affect validation.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.Utility;

/**
 * A card number, shown in groups of four; valid when it has 13 to 19 digits and passes the Luhn check.
 */
public class CreditCardEditText extends EditText implements CustomEditTextInterface {

	public CreditCardEditText(Context context) {
		super(context);
		initializeSetting();
	}

	public CreditCardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSetting();
	}

	public CreditCardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeSetting();
	}

	/**
	 * Room for 19 digits plus the four spaces between five groups.
	 */
	private final int maxLength = 23;

	@Override
	public void initializeSetting() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		Utility.setMaxLength(this, maxLength);
	}

	/** Groups the digits by four: "41111111" becomes "4111 1111". */
	public void adjustmentSpace(CharSequence s, int start, int before, int count) {
		String digits = s.toString().replaceAll("\\D", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		// setText fires the text listeners again; the rewritten text already equals its own
		// grouping, so that second pass stops here instead of looping.
		if (!formatted.toString().equals(s.toString())) {
			setText(formatted);
			// Puts the cursor after the last character.
			setSelection(formatted.length());
		}
	}

	/** The brand logo of the number typed so far. */
	public int getCardLogo() {
		String cardno = getCardno();
		// The checks run in order; 34 and 37 still reach the Amex test because neither starts with
		// 35.
		if (cardno.startsWith("4")) {
			return R.drawable.storesdk_card_logo_visa;
		}
		if (cardno.matches("^(5[1-5]|2[2-7]).*")) {
			return R.drawable.storesdk_card_logo_master;
		}
		if (cardno.startsWith("35")) {
			return R.drawable.storesdk_card_logo_jcb;
		}
		if (cardno.matches("^3[47].*")) {
			return R.drawable.storesdk_card_logo_amex;
		}
		return R.drawable.storesdk_card_logo_none;
	}

	@Override
	public boolean isFormat(Context context) {
		String cardno = getCardno();
		if (!cardno.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardno.length(); i++) {
			// Walks from the rightmost digit and doubles every second one, taking off 9 when the
			// result is above 9. For 4111111111111111, the eight undoubled 1s give 8, the seven
			// doubled 1s give 14 and the doubled leading 4 gives 8. The total of 30 is a multiple
			// of ten, so the number passes.
			int digit = cardno.charAt(cardno.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** The digits without spaces. */
	public String getCardno() {
		return getText().toString().replaceAll("\\D", "");
	}
}
