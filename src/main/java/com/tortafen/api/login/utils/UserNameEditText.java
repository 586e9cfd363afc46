/*
 * Plain text field for a user name, capped at twenty characters and edited in place rather than in
 * a full-screen editor. Any edit clears the shown error through the text watcher. Every setError
 * call moves focus here first, and isFormat accepts all input.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tortafen.api.utility.UtilityApi;

public class UserNameEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 20;

    public UserNameEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public UserNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public UserNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }




    @Override
    public void initializeSetting() {
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Keeps editing in the layout instead of the input method's full-screen extract view.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        UtilityApi.setMaxLength(this, maxLength);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears a stale error as soon as the user types. Because setError is overridden,
                // each edit also requests focus.
                setError(null);
            }
        });
    }

    public boolean isEmpty() {
        // Spaces alone count as empty.
        return "".equals(getText().toString().trim());
    }

    @Override
    public void setError(CharSequence error) {
        requestFocus();
        super.setError(error);
    }

    @Override
    public boolean isFormat() {
        return true;
    }

}
