/*
 * Keeps four invoice-type items as a single choice, held at positions 0 to 3 in group: donation,
 * e-invoice, carrier and company use. A tap on any item reaches mOnCheck, which finds the item by
 * tag and calls selectOne to uncheck all items and check that one. getSelect reports the checked
 * position, and the constructor starts on donation.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.view.View;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.widget.ClickItem;

import java.util.ArrayList;

public class InvoiceType
{
    private ArrayList<ClickItem> group = new ArrayList<ClickItem>(); // 發票種類

    private ClickItem mDonateInvoiceType;
    private ClickItem mEInvoiceType;
    private ClickItem mCarrierType;
    private ClickItem mCompanyUseType;

    public InvoiceType(View view)
    {
        mDonateInvoiceType = (ClickItem) view.findViewById(R.id.invoice_type_donate);
        mEInvoiceType = (ClickItem) view.findViewById(R.id.invoice_type_e);
        mCarrierType = (ClickItem) view.findViewById(R.id.invoice_type_carrier);
        mCompanyUseType = (ClickItem) view.findViewById(R.id.invoice_type_company_use);

        group.add(mDonateInvoiceType);
        group.add(mEInvoiceType);
        group.add(mCarrierType);
        group.add(mCompanyUseType);

        mDonateInvoiceType.setOnCheck(mOnCheck);
        mEInvoiceType.setOnCheck(mOnCheck);
        mCarrierType.setOnCheck(mOnCheck);
        mCompanyUseType.setOnCheck(mOnCheck);
        
        selectOne(0);
    }

    /**
     * Matching is by tag string, so the four items need distinct tags; the checked flag passed in
     * is ignored.
     */
    private ClickItem.OnCheck mOnCheck = new ClickItem.OnCheck()
    {
        @Override
        public void onCheck(View v, boolean checked)
        {
            String tag = v.getTag().toString();
            if (tag != null)
            {
                if(tag.equals(mDonateInvoiceType.getTag().toString())) selectOne(0);
                if(tag.equals(mEInvoiceType.getTag().toString())) selectOne(1);
                if(tag.equals(mCarrierType.getTag().toString())) selectOne(2);
                if(tag.equals(mCompanyUseType.getTag().toString())) selectOne(3);
            }
        }
    };

    public void selectOne(int select)
    {
        disCheckAll();

        // An index equal to or above the list size leaves every item unchecked, so getSelect then
        // returns -1 and isComplete returns false.
        if (select < group.size())
        {
            ((ClickItem) group.get(select)).setChecked(true);
        }
    }

    private void disCheckAll()
    {
        for (ClickItem view : group)
        {
            view.setChecked(false);
        }
    }

    public int getSelect()
    {
        for (int i = 0; i < group.size() ; i++)
        {
            ClickItem view = group.get(i);
            if (view.isChecked())
            {
                return i;
            }
        }
        return -1;
    }

    public boolean isComplete()
    {
        for (ClickItem view : group)
        {
            if (view.isChecked())
                return true;
        }
        return false;
    }
}
