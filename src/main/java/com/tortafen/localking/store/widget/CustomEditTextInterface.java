package com.tortafen.localking.store.widget;

import android.content.Context;

/**
 * The store's input fields: constructors apply their settings, and isFormat tells whether the
 * current text is acceptable.
 */
public interface CustomEditTextInterface {

	void initializeSetting();

	/**
	 * Implementations may also set an error on the field, so this is not always a pure check.
	 */
	boolean isFormat(Context context);
}
