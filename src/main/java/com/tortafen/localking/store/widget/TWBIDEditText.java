/*
 * A numeric text field capped at eight characters whose isFormat reports whether its current text
 * passes Utility.isValidTWBID. Every constructor runs initializeSetting, so the input type and the
 * length cap hold however the view is created, whether in code or inflated from XML.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.Utility;

public class TWBIDEditText extends EditText implements CustomEditTextInterface {

    /**
     * Length cap that initializeSetting hands to Utility.setMaxLength.
     */
    private final int maxLength = 8;

    public TWBIDEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public TWBIDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public TWBIDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeSetting();
    }


    @Override
    public void initializeSetting() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        Utility.setMaxLength(this, maxLength);
    }

    @Override
    public boolean isFormat(Context context) {
        // The whole text is checked as one value, and the validator's verdict is returned
        // unchanged.
        String twbid = getText().toString();
        if (!Utility.isValidTWBID(twbid)) {
            return false;
        } else {
            return true;
        }
    }
}
