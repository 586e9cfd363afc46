/*
 * An EditText for e-mail that each constructor sets up the same way: it sets the e-mail keyboard
 * type and clears any error as soon as the text changes. isFormat and isEmpty both judge the
 * trimmed text. setError pulls focus to the field before showing the message.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

/**
 * E-mail field; the format is the platform's e-mail address pattern, and an edit clears the error.
 */
public class EmailEditText extends EditText implements CustomEditTextInterface {

    public EmailEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public EmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }

    @Override
    public void initializeSetting() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so a shown error goes away on the first keystroke.
                // Through the override below, this also requests focus.
                setError(null);
            }
        });
    }

    @Override
    public boolean isFormat() {
        return Patterns.EMAIL_ADDRESS.matcher(getText().toString().trim()).matches();
    }

    public boolean isEmpty() {
        // Whitespace-only text counts as empty.
        return "".equals(getText().toString().trim());
    }

    @Override
    public void setError(CharSequence error) {
        // Focus comes first, so the error popup shows on this field even when another field had
        // focus.
        requestFocus();
        super.setError(error);
    }
}
