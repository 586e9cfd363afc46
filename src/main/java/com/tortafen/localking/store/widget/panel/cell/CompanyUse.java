/*
 * Holds the company invoice form, made of a tax ID field, a company title field and an email
 * field. setCompanyUse fills the fields from a CardUser and clears old errors, the getters read
 * the current text, and isComplete checks the fields in a fixed order.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

public class CompanyUse
{
    private TWBIDEditText mTWBIDEditText; // 統一編號
    private EditText company_title; // 公司抬頭
    private EmailEditText invoice_email; // 電子郵件

    private Context mContext;

    public CompanyUse(Context context, View view)
    {
        this.mContext = context;
        findViews(view);
    }

    private void findViews(View view)
    {
        mTWBIDEditText = (TWBIDEditText) view.findViewById(R.id.edittext_twb_id);
        company_title = (EditText) view.findViewById(R.id.company_title);
        invoice_email = (EmailEditText) view.findViewById(R.id.invoice_email);
    }

    /**
     * 設定公司用發票
     * @param cardUser
     */
    public void setCompanyUse(CardUser cardUser)
    {
        if (cardUser == null)
        {
            return;
        }
        String CompanyNo = cardUser.getCompanyNo();
        String company = cardUser.getCompany();
        String email = cardUser.getEmail();
        // Each field is written only when its value is non-null, so a missing value keeps whatever
        // the field already held; the errors on all three fields are cleared either way.
        if (CompanyNo != null)
        {
            mTWBIDEditText.setText(cardUser.getCompanyNo());
        }
        if (company != null)
        {
            company_title.setText(cardUser.getCompany());
        }
        if (email != null)
        {
            invoice_email.setText(cardUser.getEmail());
        }
        invoice_email.setError(null);
        company_title.setError(null);
        mTWBIDEditText.setError(null);
    }

    public String getCompanyNo()
    {
        return mTWBIDEditText.getText().toString();
    }

    public String getCompany()
    {
        return company_title.getText().toString();
    }

    public String getEmail()
    {
        return invoice_email.getText().toString();
    }

    /**
     * Checks the tax ID, then the email, then the company title, and returns at the first failure,
     * so this method sets at most one error message per call.
     */
    public boolean isComplete()
    {
        // An empty tax ID falls to the last branch and gets the same format warning as a badly
        // formed one, not the empty-field warning.
        if (mTWBIDEditText.getText().length() > 0)
        {
            if (mTWBIDEditText.isFormat(mContext))
            {
                if (!(Utility.checkStringNotEmpty(invoice_email.getText().toString())))
                {
                    invoice_email.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_empty)));
                    return false;
                }
                else if (!invoice_email.isFormat(mContext))
                {
                    // A badly formed email returns false without this method setting a message.
                    return false;
                }
                else
                {
                    if (!(Utility.checkStringNotEmpty(company_title.getText().toString())))
                    {
                        company_title.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_empty)));
                        return false;
                    }
                    return true;
                }
            }
            else
            {
                mTWBIDEditText.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_twb_id_warning_format)));
                return false;
            }
        }
        else
        {
            mTWBIDEditText.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_twb_id_warning_format)));
            return false;
        }
    }
}
