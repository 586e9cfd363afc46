/*
 * The constructor builds a BaseCustomDialog whose only content is a ListView over the given
 * strings; the caller sets a callback, then calls show.
 */
package com.tortafen;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.autoking.R;

/**
 * A list of choices with no title and no buttons; picking an item reports its text and index and
 * closes the dialog.
 */
public class ListCustomDialog {
    private final BaseCustomDialog mBaseCustomDialog;
    /**
     * May stay null, and a tap then only closes the dialog; it is read at tap time, so it can be
     * set after show.
     */
    private AlertDialogCallback mAlertDialogCallback;

    public ListCustomDialog(Context context, final String[] items) {
        mBaseCustomDialog = new BaseCustomDialog(context, R.style.AppThemeDialog);
        mBaseCustomDialog.disableTitle();
        mBaseCustomDialog.setBottomButtonsGone();
        mBaseCustomDialog.setCustomViewMarginTop(0);

        ListView lv = new ListView(context);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.list_choice_indicator, R.id.dialog_list_item_title, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was built from, so tapping the
                // second row of {"A", "B"} reports "B" and 1.
                if (mAlertDialogCallback != null)
                    mAlertDialogCallback.onTextChange(items[position], position);
                mBaseCustomDialog.dismiss();
            }
        });
        mBaseCustomDialog.setView(lv);
    }

    public void setCallback(AlertDialogCallback callback) {
        mAlertDialogCallback = callback;
    }

    /**
     * Returns the dialog so the caller can dismiss it or add listeners.
     */
    public BaseCustomDialog show() {
        mBaseCustomDialog.show();
        return mBaseCustomDialog;
    }

    public interface AlertDialogCallback {
        void onTextChange(String text, int position);
    }
}
