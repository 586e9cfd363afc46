/*
 * Shows a list of strings as a single-choice dialog built on BaseCustomDialog, with its button bar
 * hidden and no top margin. Tapping an item stores its position, passes the item text and position
 * to the callback's onTextChange, and dismisses the dialog. changePage forwards the stored
 * position to onNextChange and is only called from outside this class.
 */
package com.tortafen.account.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortafen.accountsystem.R;

public class RegisterAlertDialog {
    private BaseCustomDialog mBaseCustomDialog;
    private String mTitle;
    private String[] mDataList;
    private ListAdapter mListAdapter;
    private Context mContext;
    private AlertDialogCallback mAlertDialogCallback;
    private String mChooseItem;
    /**
     * Index of the last tapped item; 0 until the first tap.
     */
    public int mPosition = 0;

    public RegisterAlertDialog(Context context, String title, String[] dataList) {
        mBaseCustomDialog = new BaseCustomDialog(context, R.style.AppThemeDialog);
        this.mContext = context;
        this.mTitle = title;
        this.mDataList = dataList;

        mBaseCustomDialog.setTitle(title);
        mBaseCustomDialog.setBottomButtonsGone();
        mBaseCustomDialog.setCustomViewMarginTop(0);

        initListAdapter();
    }

    /**
     * Must be set before the first tap or changePage call, since both use it without a null check.
     */
    public void setCallback(AlertDialogCallback callback) {
        mAlertDialogCallback = callback;
    }

    public void changeText(String text) {
        mAlertDialogCallback.onTextChange(text, mPosition);
    }

    public void changePage() {
        mAlertDialogCallback.onNextChange(mPosition);
    }

    void initListAdapter() {
        ListView lv = new ListView(mContext);

        // Each string in mDataList fills the dialog_list_item_title view of one
        // list_choice_indicator row.
        mListAdapter = new ArrayAdapter<String>(
                mContext,
                R.layout.list_choice_indicator,
                R.id.dialog_list_item_title,
                mDataList);

        lv.setAdapter(mListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored first, so changeText passes the tapped index rather than
                // the previous one.
                mPosition = position;
                changeText(mDataList[position]);
                mBaseCustomDialog.dismiss();
            }
        });

        mBaseCustomDialog.setView(lv);
    }

    public BaseCustomDialog show() {
        mBaseCustomDialog.show();
        return mBaseCustomDialog;
    }

    public interface AlertDialogCallback {
        void onTextChange(String text, int position);

        void onNextChange(int position);
    }
}
