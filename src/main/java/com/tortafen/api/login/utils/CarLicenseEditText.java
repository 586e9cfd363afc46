/*
 * Text field for up to four uppercase letters or digits. initializeSetting sets an all-caps text
 * input type without suggestions and a length cap. A text watcher then schedules a delayed rewrite
 * to upper case whenever a lowercase ASCII letter appears. isFormat accepts only 2 to 4 uppercase
 * letters or digits.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.api.utility.UtilityApi;

public class CarLicenseEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 4;

    public CarLicenseEditText(Context context) {
        super(context);
        initializeSetting();
    }

    public CarLicenseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }

    public CarLicenseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }

    /**
     * Created on the constructing thread's looper and used to run the upper-case rewrite 50 ms
     * after a change.
     */
    Handler handler = new Handler();

    @Override
    public void initializeSetting() {

        int inputTypeCode = 0x00000001 | 0x00000090 | 0x00001000; //text, visible password variation (no predictive text), all caps
        setInputType(inputTypeCode);

        UtilityApi.setMaxLength(this, maxLength);

        addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {}

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s2 = getText().toString();
                for (int i = 0; i < s2.length(); i++) {
                    // Matches only 'a' to 'z', and one rewrite is posted per lowercase char, e.g.
                    // "ab1" queues two.
                    if (s2.charAt(i) - 'a' >= 0 && s2.charAt(i) - 'a' <= 25) {
                        handler.postDelayed(upperCaseRunnable, 50);
                    }
                }
            }
        });

    }

    Runnable upperCaseRunnable = new Runnable() {
        public void run() {
            String string = getText().toString();
            // This setText fires onTextChanged again, but with no lowercase left no further
            // rewrite is posted, so the cycle ends.
            setText(string.toUpperCase());
            // Puts the cursor back at the end after the whole text is replaced.
            setSelection(string.length());
        }
    };
    @Override
    public boolean isFormat() {
        String carLicense = getText().toString();
        // "AB12" passes, while "A" (too short) and "ab12" (lowercase) fail.
        return carLicense.matches("[A-Z0-9]{2,4}");
    }

    public boolean isEmpty() {
        return "".equals(getText().toString().trim());
    }
}
