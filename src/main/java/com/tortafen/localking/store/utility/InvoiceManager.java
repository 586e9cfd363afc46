package com.tortafen.localking.store.utility;

import android.content.Context;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;

/**
 * Maps a card user's invoice formula to the invoice spinners and back.
 * <p>
 * store_sdk_invoice_type_array: 0 donation (formula 4), 1 e-invoice (1, 2, 3), 2 company (5).
 * store_sdk_electronic_invoice_type_array: 0 member carrier (1), 1 mobile barcode (3), 2 natural
 * person certificate (2).
 */
public class InvoiceManager {

	/**
	 * Electronic spinner index to formula: index 0 is formula 1, 1 is 3, 2 is 2. This follows
	 * store_sdk_electronic_invoice_type_array's order, not numeric order.
	 */
	static final int[] ELECTRONIC_FORMULAS = {1, 3, 2};

	/** Invoice type spinner index of the user's formula; e-invoice when none is set. */
	public static int getInvoiceTypeInt(Context context, CardUser cardUser) {
		int formula = formulaOf(cardUser);
		// Only 4 and 5 leave the e-invoice entry. Formulas 1, 2, 3, no formula (-1) and any
		// unknown value all give index 1.
		if (formula == 4) {
			return 0;
		}
		if (formula == 5) {
			return 2;
		}
		return 1;
	}

	/** Electronic invoice spinner index of the user's formula; member carrier when none. */
	public static int getElectronicInvoiceBySpinner(Context context, CardUser cardUser) {
		int formula = formulaOf(cardUser);
		for (int i = 0; i < ELECTRONIC_FORMULAS.length; i++) {
			if (ELECTRONIC_FORMULAS[i] == formula) {
				return i;
			}
		}
		// An unset or non-electronic formula falls back to the member carrier entry.
		return 0;
	}

	/** Formula of an electronic invoice spinner index. */
	public static int getElectronicInvoiceByUI(Context context, int position) {
		// An out-of-range position gives the member carrier formula rather than throwing.
		if (position < 0 || position >= ELECTRONIC_FORMULAS.length) {
			return ELECTRONIC_FORMULAS[0];
		}
		return ELECTRONIC_FORMULAS[position];
	}

	/** Label of the user's invoice setting: the type, with the love code or tax ID where given. */
	public static String getFormulaString(Context context, CardUser cardUser) {
		String[] types = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
		String[] electronic = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);
		int formula = formulaOf(cardUser);
		// In cases 4 and 5 cardUser is not null, because formulaOf gives -1 for a null user.
		switch (formula) {
			case 4:
				// Without a love code only the type label shows, with no trailing space.
				return Utility.checkStringNotEmpty(cardUser.getLovecode()) ? types[0] + " " + cardUser.getLovecode() : types[0];
			case 5:
				return Utility.checkStringNotEmpty(cardUser.getCompanyNo()) ? types[2] + " " + cardUser.getCompanyNo() : types[2];
			case 1:
			case 2:
			case 3:
				// The electronic label comes from the same index mapping the spinner uses, so the
				// two always agree.
				return types[1] + " " + electronic[getElectronicInvoiceBySpinner(context, cardUser)];
			default:
				return types[1];
		}
	}

	public static boolean checkLoveCodeNotEmpty(CardUser cardUser) {
		return cardUser != null && Utility.checkStringNotEmpty(cardUser.getLovecode());
	}

	static int formulaOf(CardUser cardUser) {
		// -1 stands for no user or no formula; no case of getFormulaString matches it.
		return cardUser == null || cardUser.getFormula() == null ? -1 : cardUser.getFormula();
	}
}
