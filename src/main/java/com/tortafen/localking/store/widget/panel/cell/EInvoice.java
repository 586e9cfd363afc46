/*
 * Wraps the e-invoice email field: setEmail fills it and clears any old error, getEmail reads it
 * back, and isComplete checks that it is filled and well formed.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.widget.EmailEditText;

public class EInvoice
{
    private Context mContext;
    private View mView;

    private EmailEditText mEmailEditText;

    public EInvoice(Context context, View view)
    {
        this.mContext = context;
        this.mView = view;
        findViews(view);
    }

    public void setEmail(String email)
    {
        // A null email leaves the current text in place, but the error is cleared in both cases.
        if(email != null)
            mEmailEditText.setText(email);
        
        mEmailEditText.setError(null);
    }

    public String getEmail()
    {
        return mEmailEditText.getText().toString();
    }

    private void findViews(View view)
    {
        mEmailEditText = (EmailEditText) view.findViewById(R.id.edittext_email);
        mEmailEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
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

    /**
     * Empty text gets the empty-field warning here; text that fails the format check returns false
     * without this method setting a message.
     */
    public boolean isComplete()
    {
        if (!Utility.checkStringNotEmpty(mEmailEditText.getText().toString())) // 確認輸入內容是否為空
        {
            mEmailEditText.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_empty)));
            return false;
        }
        else if (!mEmailEditText.isFormat(mContext)) // 檢查電子信箱的格式是否正確
        {
            return false;
        }
        else
            return true;
    }
}
