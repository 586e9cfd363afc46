/*
 * Drives the invoice carrier section, where two checkboxes choose between a mobile barcode field
 * and a citizen digital certificate field, and only the chosen field stays enabled. Checkbox
 * clicks and setCarrier both go through refreshSelect, which empties and disables the other field.
 * getFormula turns the choice into 3 or 2, and isComplete checks only the chosen field, putting an
 * error on it when it fails. Both fields turn their text to upper case as it is typed.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;

public class Carrier
{
    private MobileBarCodeEditText mMobileBarCodeEditText; // 手機條碼
    private EditText person_certificate; // 自然人憑證

    private CheckBox group1; // 選擇手機條碼
    private CheckBox group2; // 選擇自然人憑證

    private Context mContext;

    public Carrier(Context context, View view)
    {
        this.mContext = context;
        findViews(view);
        // Starts with the mobile barcode selected, so getFormula returns 3 until a click or
        // setCarrier changes it.
        refreshSelect(0); 
    }

    /**
     * @return 3 為手機條碼，2 為自然人憑證，皆未選擇時為 -1
     */
    public int getFormula()
    {
        if (group1.isChecked()) // 手機條碼
            return 3;
        else if (group2.isChecked()) // 自然人憑証
            return 2;
        else
            return -1;
    }

    /**
     * Restores a saved choice: formula 3 selects the barcode and 2 selects the certificate, while
     * any other value keeps the current selection; a null user or a null formula changes nothing.
     */
    public void setCarrier(CardUser cardUser)
    {
        if (cardUser == null)
        {
            return;
        }
        else if (cardUser.getFormula() == null)
        {
            return;
        }

        // 設定選擇元件
        int formula = cardUser.getFormula();
        // The selection is set first because refreshSelect empties the unselected field; both
        // setText calls below then write the saved values, so the disabled field can still show
        // text.
        if (formula == 3) // 手機條碼
            refreshSelect(0);
        else if (formula == 2) // 自然人憑証
            refreshSelect(1);
        // 設定內容
        mMobileBarCodeEditText.setText(cardUser.getPhoneBarCode());
        person_certificate.setText(cardUser.getCitizenDigitalCertificate());
        // Clears only the barcode error left by an earlier isComplete call; any error on the
        // certificate field stays.
        mMobileBarCodeEditText.setError(null);
    }

    // 刷新控制項
    private void refreshSelect(int type)
    {
        // Type 0 means barcode and any other value means certificate; e.g. refreshSelect(1) checks
        // group2, unchecks group1, empties and disables the barcode field and enables the
        // certificate field.
        if (type == 0) // 手機條碼
        {
            group2.setChecked(false);
            group1.setChecked(true);

            mMobileBarCodeEditText.setEnabled(true);
            person_certificate.setText("");
            person_certificate.setEnabled(false);
        }
        else // 自然人憑証
        {
            group2.setChecked(true);
            group1.setChecked(false);

            mMobileBarCodeEditText.setText("");
            mMobileBarCodeEditText.setEnabled(false);
            person_certificate.setEnabled(true);
        }
    }

    private void findViews(View view)
    {
        mMobileBarCodeEditText = (MobileBarCodeEditText) view.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
        person_certificate = (EditText) view.findViewById(R.id.edittext_electronic_natural_person_certificate);

        // 設定選項
        group1 = (CheckBox) view.findViewById(R.id.e_invoice_group1_cb);
        group2 = (CheckBox) view.findViewById(R.id.e_invoice_group2_cb);
        // The checkbox has already toggled itself when onClick runs, and refreshSelect sets the
        // state again, so clicking a box that is already checked leaves it checked.
        group1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshSelect(0);
            }
        });

        group2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshSelect(1);
            }
        });
        
        // 轉換小寫為大寫
        mMobileBarCodeEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The watcher detaches before rewriting the text, since setText would otherwise
                // fire onTextChanged again and recurse; the cursor then goes to the end, so typing
                // "ab" leaves "AB" with the cursor after the B.
                mMobileBarCodeEditText.removeTextChangedListener(this);
                mMobileBarCodeEditText.setText(s.toString().toUpperCase());
                mMobileBarCodeEditText.setSelection(s.toString().length());
                mMobileBarCodeEditText.addTextChangedListener(this);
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
        
        person_certificate.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                person_certificate.removeTextChangedListener(this);
                person_certificate.setText(s.toString().toUpperCase());
                person_certificate.setSelection(s.toString().length());
                person_certificate.addTextChangedListener(this);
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

    public void setMobileBarCodeEditText(String str)
    {
        mMobileBarCodeEditText.setText(str);
    }

    public void setPersonCertificate(String str)
    {
        person_certificate.setText(str);
    }

    public String getMobileBarCodeEditText()
    {
        return mMobileBarCodeEditText.getText().toString();
    }

    public String getPersonCertificate()
    {
        return person_certificate.getText().toString();
    }

    /**
     * Checks only the selected field and stops at the first failure, setting a message on that
     * field; with neither box checked it returns false and marks nothing.
     */
    public boolean isComplete()
    {
        // 自然人憑證
        if (group2.isChecked())
        {
            // The certificate is only checked for emptiness, without trimming, while the barcode
            // below is trimmed and must also pass its own format check.
            if (!Utility.checkStringNotEmpty(person_certificate.getText().toString()))
            {
                person_certificate.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_empty)));
                return false;
            }
            return true;
        }
        // 手機條碼
        else if (group1.isChecked())
        {
            if (!Utility.checkStringNotEmpty(mMobileBarCodeEditText.getText().toString().trim()))
            {
                mMobileBarCodeEditText.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_empty)));
                return false;
            }
            else if (!mMobileBarCodeEditText.isFormat(mContext))
            {
                mMobileBarCodeEditText.setError(Utility.getErrorMessageWithFontColor(mContext.getString(R.string.store_sdk_warning_format)));
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
}
