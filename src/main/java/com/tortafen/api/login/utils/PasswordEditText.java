/*
 * Masked password field capped at twenty characters. The format check is delegated to
 * MemberUtils.isPasswordFormat, and setting an error also moves focus here so the message is
 * visible.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.api.utility.UtilityApi;

public class PasswordEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 20;

    public PasswordEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }



    @Override
    public void initializeSetting() {
        int inputTypeCode = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        setInputType(inputTypeCode);
        UtilityApi.setMaxLength(this, maxLength);
    }

    @Override
    public boolean isFormat() {
        return MemberUtils.isPasswordFormat(getText().toString());
    }

    public boolean isEmpty() {
        // Unlike the other fields, this does not trim, so spaces alone count as content.
        return "".equals(getText().toString());
    }

    @Override
    public void setError(CharSequence error) {
        // Focus comes first so the error popup shows on this field.
        requestFocus();
        super.setError(error);
    }
}
