/*
 * Phone-number field capped at ten characters. Its format is judged by
 * MemberUtils.isPhoneNumberFormat on the trimmed text, and setError pulls focus before showing the
 * message.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.api.utility.UtilityApi;

public class PhoneEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 10;

    public PhoneEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }

    @Override
    public void initializeSetting() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        UtilityApi.setMaxLength(this, maxLength);
    }

    @Override
    public boolean isFormat() {
        // Trimmed so that leading or trailing spaces do not fail the check.
        return MemberUtils.isPhoneNumberFormat(getText().toString().trim());
    }

    public boolean isEmpty() {
        // Whitespace-only input counts as empty.
        return "".equals(getText().toString().trim());
    }

    @Override
    public void setError(CharSequence error) {
        requestFocus();
        super.setError(error);
    }
}
