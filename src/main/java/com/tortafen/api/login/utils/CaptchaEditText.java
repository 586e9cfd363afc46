/*
 * Text field that takes at most four digits. Every constructor calls initializeSetting, so fields
 * inflated from XML and fields built in code get the same numeric input type and length cap.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.api.utility.UtilityApi;

public class CaptchaEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 4;

    public CaptchaEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public CaptchaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }


    @Override
    public void initializeSetting() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        UtilityApi.setMaxLength(this, maxLength);
    }

    public boolean isEmpty() {
        // Whitespace-only input counts as empty, e.g. "  " trims to "" and returns true.
        return "".equals(getText().toString().trim());
    }

    @Override
    public boolean isFormat() {
        // There is no rule beyond the input type and length cap, so any content passes.
        return true;
    }
}
