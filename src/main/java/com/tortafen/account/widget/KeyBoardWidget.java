/*
 * Number keypad widget that inflates a row-based key layout to fill itself and turns key presses
 * into listener calls. At setup it walks two levels of children: each top-level child is a row,
 * and each Button in a row gets a click handler. On a click, an untagged button reports its label
 * through OnInputDone. A tagged one is compared with the clear and back strings and calls
 * onPressClear or OnDeleteLastChar. The one piece of shared state is the listener, which has to be
 * set before keys are pressed.
 */
package com.tortafen.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import me.grantland.widget.AutofitHelper;

public class KeyBoardWidget extends AbsoluteLayout {

    /**
     * Receives all key events; onButtonClick dereferences it without a check, so
     * setKeyboardPressedListener must be called before the first press.
     */
    KeyboardPressListener mQuickPinImpl;

    public KeyBoardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    public KeyBoardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public KeyBoardWidget(Context context) {
        super(context);
        setup();
    }

    public void setup() {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.keyboard_layout_number, null);
        // -1 is MATCH_PARENT, so the keypad fills the widget from position 0,0.
        linearLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        addView(linearLayout);
        setButtonClickEvent(linearLayout);
    }

    /**
     * Expects two levels: every direct child of the keypad root is treated as a row and cast to
     * ViewGroup, so any other child type throws ClassCastException.
     */
    void setButtonClickEvent(ViewGroup linearLayout0) {
        if (linearLayout0 == null) {
            return;
        }
        int mainRow = linearLayout0.getChildCount();
        for (int i = 0; i < mainRow; i++) {
            ViewGroup linearLayout1 = (ViewGroup) linearLayout0.getChildAt(i);
            int buttons = linearLayout1.getChildCount();
            setRowButton(linearLayout1, buttons);
        }
    }

    /**
     * Only direct children of a row are wired; a Button inside a nested layout gets no listener
     * here.
     */
    void setRowButton(ViewGroup tmpLinearLayout, int buttonCount) {
        for (int i = 0; i < buttonCount; i++) {
            View tmpView = tmpLinearLayout.getChildAt(i);
            if (tmpView instanceof Button) {
                castButtonAndSetListener(tmpView);
            }
            if (tmpView instanceof LinearLayout) {
                castLinearLayoutAndSetListener(tmpView);
            }

        }
    }

    void castLinearLayoutAndSetListener(final View tmpView) {
        ((LinearLayout) tmpView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = ((LinearLayout) tmpView).getTag();

                String tagString = getCastObjectString(tag);

            }
        });
    }

    void castButtonAndSetListener(View tmpView) {
        Button button = (Button) tmpView;
        Object tag = button.getTag();
        boolean hasTag = tag != null;

        if (hasTag) {
            isDeleteKey((String) tag);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick(view);
            }
        });
    }


    /**
     * The span covers the single character at index 0, so that character is drawn as the image.
     * The text becomes a SpannableString, so pressOnOther later reports nothing for this button.
     */
    void insertDrawableToButton(Button resultButton, Drawable d) {
        // setting the image replaces the button text
        SpannableString ss = new SpannableString(" ");
        ss.setSpan(new ImageSpan(d), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultButton.setText(ss);
    }

    /**
     * Returns null both for null and for any non-String object, so callers handle a missing value
     * and a wrong type the same way.
     */
    String getCastObjectString(Object obj) {
        return (obj instanceof String) ? (String) obj : null;
    }


    /**
     * Untagged buttons are treated as input keys and report their label. Tagged ones are matched
     * against the clear and back strings, and a tag that matches neither does nothing.
     */
    void onButtonClick(View view) {
        Button tmpButton = (Button) view;
        AutofitHelper.create(tmpButton);
        Object tempObject = tmpButton.getTag();
        if (tempObject == null) {
            pressOnOther(tmpButton);
            return;
        }
        String objectString = getCastObjectString(tempObject);
        if (objectString == null) {
            return;
        }
        if (isClearKey(objectString)) {
            mQuickPinImpl.onPressClear();
        } else if (isDeleteKey(objectString)) {
            mQuickPinImpl.OnDeleteLastChar();
        }
    }

    boolean isDeleteKey(String tag) {
        boolean isDelete = this.isTagEqual(tag, R.string.switch_back);
        return isDelete;
    }

    private boolean isClearKey(String tag) {
        return isTagEqual(tag, R.string.switch_clear);
    }

    /**
     * Compares with the resource string from the current context, so tags must hold the same
     * localized text; tag must be non-null.
     */
    boolean isTagEqual(String tag, int stringId) {
        return (tag.equals(getContext().getString(stringId)));
    }

    public void pressOnOther(Button tmpButton) {
        CharSequence tmpString = tmpButton.getText();
        // Only a plain String label is reported; a spanned label, such as one set by
        // insertDrawableToButton, yields null and is dropped.
        String castString = getCastObjectString(tmpString);
        if (castString != null) {
            mQuickPinImpl.OnInputDone(castString);
        }
    }

    public void setKeyboardPressedListener(KeyboardPressListener quickpinImpl) {
        mQuickPinImpl = quickpinImpl;
    }

    public int getTextSize(Context context) {
        if (this.isInEditMode()) {
            return 0;
        }

        DisplayMetrics dm = UtilityApi.getDisplayMetrics(context);

        int viewHeight = dm.heightPixels;
        int viewWidth = dm.widthPixels;

        int size1 = (int) (viewHeight * 0 / 4);
        int size2 = (int) (viewWidth / 11);

        // Takes the smaller of the height-based and width-based candidates.
        int size = (size1 < size2) ? size1 : size2;

        return (int) (size * 0);
    }

}
