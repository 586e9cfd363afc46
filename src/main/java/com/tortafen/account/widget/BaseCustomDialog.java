/*
 * Builds a dialog from a layout that has a title, a message, a content area and a bottom bar with
 * positive and negative buttons. Every constructor sets the content view, either the default
 * layout or a given resource. It then caches the shared child views by id in findViews and sizes
 * the window to the default pixel size. The public setters fill the title and message, show and
 * wire the buttons, or replace the content area with a custom view. Subclasses and wrappers build
 * on the cached fields.
 */
package com.tortafen.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.accountsystem.R;

public class BaseCustomDialog extends Dialog {
    /**
     * Window size in pixels, passed to Window.setLayout by both initialize methods; callers can
     * change it later through setWindowSize.
     */
    public static final int DEFAULT_DIALOG_WIDTH = 680;
    public static final int DEFAULT_DIALOG_HEIGHT = 420;

    RelativeLayout mLayoutContent;
    LinearLayout mLayoutBottom;
    TextView mTextViewTitle;
    TextView mTextViewMessage;
    ImageView mImageViewDividerTop;

    public BaseCustomDialog(Context context) {
        super(context);
        initialize();
    }

    public BaseCustomDialog(Context context, int theme) {
        super(context, theme);
        initialize();
    }

    /**
     * The given layout replaces the default one, so it must contain the same view ids that
     * findViews looks up, or the matching fields stay null and the setters that use them fail.
     */
    public BaseCustomDialog(Context context, int theme, int customViewResId) {
        super(context, theme);
        initialize(customViewResId);
    }

    protected BaseCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initialize();
    }

    protected void initialize() {
        setContentView(R.layout.dialog_custom_message);
        findViews();
        setWindowSize(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);

    }

    protected void initialize(int customViewResId) {
        setContentView(customViewResId);
        findViews();
        setWindowSize(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    /**
     * Searches the whole content view, so it must run after setContentView; a view with a matching
     * id but a different type throws ClassCastException here.
     */
    protected void findViews() {
        this.mLayoutContent = (RelativeLayout) findViewById(R.id.linearlayout_content);
        this.mLayoutBottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
        this.mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        this.mTextViewMessage = (TextView) findViewById(R.id.textView_message);
        this.mImageViewDividerTop = (ImageView) findViewById(R.id.imageView_divider_top);
    }

    public void setTitle(String title) {
        this.mTextViewTitle.setText(title);
    }

    public void disableTitle() {
        this.mTextViewTitle.setVisibility(View.GONE);
        this.mImageViewDividerTop.setVisibility(View.GONE);
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view instead of the
     * window title.
     */
    @Override
    public void setTitle(int titleResId) {
        this.mTextViewTitle.setText(getContext().getString(titleResId));
    }

    public void setMessage(String message) {
        this.mTextViewMessage.setText(message);
    }

    public void setMessage(int messageResId) {
        this.mTextViewMessage.setText(getContext().getString(messageResId));
    }

    /**
     * The value is stored unchanged in topMargin, which layout parameters hold in pixels, and
     * setLayoutParams is called again so the new margin is laid out.
     */
    public void setCustomViewMarginTop(int marginTopInDps) {
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) this.mLayoutContent.getLayoutParams();
        contentLayoutParams.topMargin = marginTopInDps;
        this.mLayoutContent.setLayoutParams(contentLayoutParams);
    }

    /**
     * Dropping the ABOVE rule releases the content area from its position above the now hidden
     * button bar, letting it use that space.
     */
    public void setBottomButtonsGone() {
        this.mLayoutBottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) this.mLayoutContent.getLayoutParams();
        contentLayoutParams.removeRule(RelativeLayout.ABOVE);
    }

    /**
     * The button is looked up by id on each call and made visible here; the new listener replaces
     * any earlier one.
     */
    public void setNegativeButton(
            CharSequence text,
            View.OnClickListener listener) {
        Button v = (Button) findViewById(R.id.button_negative);
        v.setText(text);
        v.setOnClickListener(listener);
        v.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(
            CharSequence text,
            View.OnClickListener listener) {
        Button v = (Button) findViewById(R.id.button_positive);
        v.setText(text);
        v.setOnClickListener(listener);
        v.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonClickEnable(Boolean enable){
        Button v = (Button) findViewById(R.id.button_positive);
        v.setEnabled(enable);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Dialog setWindowSize(int w, int h) {
        getWindow().setLayout(w, h);
        return this;
    }

    /**
     * Any earlier child, including one set by a previous call, is removed, so the content area
     * holds only v, stretched to full width.
     */
    public void setView(View v) {
        this.mLayoutContent.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mLayoutContent.addView(v, layoutParams);
    }

}
