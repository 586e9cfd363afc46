/*
 * Switches which part of the invoice panel is visible. Page 0 shows the type chooser alone, and
 * page 1 hides the chooser and shows only the form layout at position Type. setType only records
 * the index, so it has to be called before setPage(1) to pick the form.
 */
package com.tortafen.localking.store.widget.panel.cell;

import android.view.View;
import android.widget.LinearLayout;

import com.tortafen.lib.localkingplaysdk.R;

import java.util.ArrayList;

public class Step
{
    private LinearLayout mCarrierLay;
    private LinearLayout mCompanyUseLay;
    private LinearLayout mDonateLay;
    private LinearLayout mEInvoiceLay;
    private LinearLayout mSelectTypeLay;
    private ArrayList<LinearLayout> group = new ArrayList<LinearLayout>();

    private View mView;

    public Step(View view)
    {
        this.mView = view;
        findViews(view);
    }

    private void findViews(View view)
    {
        mSelectTypeLay = (LinearLayout)view.findViewById(R.id.select_invoice_type_lay);
        mDonateLay = (LinearLayout)view.findViewById(R.id.donate_invoice_lay);
        mEInvoiceLay = (LinearLayout)view.findViewById(R.id.e_invoice_lay);
        mCarrierLay = (LinearLayout)view.findViewById(R.id.invoice_carrier_lay);
        mCompanyUseLay = (LinearLayout)view.findViewById(R.id.company_invoice_lay);

        // The order matches the list in InvoiceType, so position 2 is the carrier layout in both.
        group.add(mDonateLay);
        group.add(mEInvoiceLay);
        group.add(mCarrierLay);
        group.add(mCompanyUseLay);
    }

    public int Page = 0;
    public int Type = 0;

    public int getCurrentPage()
    {
        return Page;
    }

    public int getType()
    {
        return Type;
    }

    public void setPage(int page)
    {
        Page = page;
        // Page values other than 0 and 1 are stored but change no visibility.
        if(page == 0)
        {
            show(mSelectTypeLay);
            for (LinearLayout view : group)
            {
                hide(view);
            }
        }
        else if(page == 1)
        {
            int viewIndex = getType();
            hide(mSelectTypeLay);
            for (LinearLayout view : group)
            {
                hide(view);
            }
            // Every form is hidden first, so only the chosen one is visible afterwards; e.g. Type
            // 3 shows only the company layout.
            show(group.get(viewIndex));
        }
    }

    public void setType(int type)
    {
        Type = type;
    }

    /**
     * 顯示View
     * */
    private void show(View view)
    {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 隱藏View
     * */
    private void hide(View view)
    {
        if (view != null)
            view.setVisibility(View.GONE);
    }
}
