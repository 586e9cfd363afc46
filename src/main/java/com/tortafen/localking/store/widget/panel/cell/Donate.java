/*
 * Manages the donation section, which has three fixed donation items and a checkbox for a typed
 * code, kept as a single selection. FORMULA maps each position in group to its code, and the last
 * slot holds the typed code only while it passes the format check. Taps on fixed items go through
 * mOnCheck and the custom checkbox through its click listener, and both end in selectOne.
 * setCurrentSelect restores a saved code, and getLoveCode reads FORMULA at the selected position.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.widget.ClickItem;
import com.tortafen.localking.store.widget.LoveCodeEditText;

import java.util.ArrayList;

public class Donate
{
    private ArrayList<View> group = new ArrayList<View>(); // 捐贈選項

    private ClickItem group1;
    private ClickItem group2;
    private ClickItem group3;
    private CheckBox group4; // 輸入捐贈單位

    private LoveCodeEditText mLoveCode;
    // 各選項對應的愛心碼，最後一項為自行輸入
    private String[] FORMULA = {"8585", "5299", "9527", ""};

    private Context mContext;
    private View mView;

    public Donate(Context context, View view)
    {
        this.mContext = context;
        findViews(view);
        refreshClick(0); 
        FORMULA[3] = "";
    }

    public String getLoveCode()
    {
        // Indexes FORMULA by the position that getSelect finds, so with the third fixed item
        // checked it returns "9527".
        return FORMULA[getSelect()];
    }

    public void setCurrentSelect(CardUser cardUser)
    {
        if (cardUser == null)
        {
            return;
        }
        else if (cardUser.getLovecode() == null)
        {
            return;
        }

        String loveCode = cardUser.getLovecode();
        // A saved code equal to a fixed code selects that item. Any other code selects the custom
        // box first, so group4 is already checked when setText fires the watcher, and slot 3 is
        // then set directly from the field.
        switch (loveCode)
        {
            case "8585":
                refreshClick(0);
                break;
            case "5299":
                refreshClick(1);
                break;
            case "9527":
                refreshClick(2);
                break;
            default:
                refreshClick(3);
                mLoveCode.setText(loveCode);
                mLoveCode.clearError();
                FORMULA[3] = mLoveCode.getLoveCode();
                break;
        }
    }

    public void refreshClick(int type)
    {
        // For types 0 to 3 exactly one box ends up checked, and the custom field is editable only
        // for type 3; e.g. refreshClick(1) checks only group2 and disables the field.
        group1.setChecked(type == 0);
        group2.setChecked(type == 1);
        group3.setChecked(type == 2);
        group4.setChecked(type == 3);

        mLoveCode.setEnabled(type == 3);
    }

    private void findViews(View view)
    {
        group1 = (ClickItem)view.findViewById(R.id.donate_group1);
        group2 = (ClickItem)view.findViewById(R.id.donate_group2);
        group3 = (ClickItem)view.findViewById(R.id.donate_group3);
        group4 = (CheckBox)view.findViewById(R.id.donate_group4);

        group1.setOnCheck(mOnCheck); // 埋Check監聽事件
        group2.setOnCheck(mOnCheck); // 埋Check監聽事件
        group3.setOnCheck(mOnCheck); // 埋Check監聽事件
        group4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkSelect(v);
                mLoveCode.setEnabled(true);
            }
        });

        group.add(group1);
        group.add(group2);
        group.add(group3);
        group.add(group4);

        mLoveCode = (LoveCodeEditText) view.findViewById(R.id.edittext_donation_invoice_group4);
        mLoveCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Slot 3 follows the field only while the custom box is checked, and it becomes ""
                // whenever the text fails the format check.
                if(group4.isChecked())
                    if (mLoveCode.isFormat(mContext))
                        FORMULA[3] = mLoveCode.getLoveCode();
                    else
                        FORMULA[3] = "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    private ClickItem.OnCheck mOnCheck = new ClickItem.OnCheck()
    {
        @Override
        public void onCheck(View v, boolean isChecked)
        {
            // Choosing a fixed item wipes the typed code: after selectOne has run, the field is
            // emptied, disabled and cleared of errors, and slot 3 is reset to "".
            checkSelect(v);
            mLoveCode.setText("");
            mLoveCode.setEnabled(false);
            mLoveCode.clearError();
            FORMULA[3] = "";
        }
    };

    private void checkSelect(View v)
    {
        // The tapped view is matched to an item by its tag string, so each item needs its own tag
        // for a single selection to result.
        String tag = v.getTag().toString();
        if (tag != null)
        {
            if (tag.equals(group1.getTag().toString())) selectOne(0);
            if (tag.equals(group2.getTag().toString())) selectOne(1);
            if (tag.equals(group3.getTag().toString())) selectOne(2);
            if (tag.equals(group4.getTag().toString())) selectOne(3);
        }
    }

    private void selectOne(int select)
    {
        // Every item is unchecked before the requested one is checked; group holds both ClickItem
        // and CheckBox views, which is why the type checks are needed.
        disCheckAll();

        if (select < group.size())
        {
            if (group.get(select) instanceof ClickItem)
                ((ClickItem) group.get(select)).setChecked(true);
            else if (group.get(select) instanceof CheckBox)
                ((CheckBox) group.get(select)).setChecked(true);
        }
        // For a fixed item this enables the field, but mOnCheck disables it again right after this
        // method returns.
        if (select != 3)
        {
            mLoveCode.setText("");
            mLoveCode.setEnabled(true);
        }
    }

    private void disCheckAll()
    {
        for (View view : group)
        {
            if (view instanceof ClickItem)
                ((ClickItem) view).setChecked(false);
            else if (view instanceof CheckBox)
                ((CheckBox) view).setChecked(false);
        }
    }

    public int getSelect()
    {
        for (int i = 0; i < group.size() ; i++)
        {
            View view = (View) group.get(i);
            if (view instanceof ClickItem)
            {
                if (((ClickItem) view).isChecked())
                    return i;
            }
            else if (view instanceof CheckBox)
            {
                if (((CheckBox) view).isChecked())
                    return i;
            }
        }
        return -1;
    }

    public boolean isComplete()
    {
        // The custom box counts only when its text passes the format check, while any checked
        // fixed item counts as complete.
        if (group4.isChecked() && mLoveCode.isFormat(mContext))
            return true;
        else if (group1.isChecked() || group2.isChecked() || group3.isChecked())
            return true;
        else
            return false;
    }
}
