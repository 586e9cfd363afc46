package com.tortafen.localking.store.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortafen.localking.store.model.CardUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invoice spinners of the entry dialogs and the invoice formula codes. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceManagerTest {

    final Context mContext = RuntimeEnvironment.getApplication();

    static CardUser user(Integer formula, String lovecode, String companyNo) {
        CardUser user = new CardUser();
        user.setFormula(formula);
        user.setLovecode(lovecode);
        user.setCompanyNo(companyNo);
        return user;
    }

    @Test
    public void formulaAndSpinnersMapBothWays() {
        // invoice type spinner: donation, e-invoice (carriers 1, 2, 3), company
        assertEquals(0, InvoiceManager.getInvoiceTypeInt(mContext, user(4, "168", null)));
        assertEquals(1, InvoiceManager.getInvoiceTypeInt(mContext, user(2, null, null)));
        assertEquals(2, InvoiceManager.getInvoiceTypeInt(mContext, user(5, null, "04595257")));
        assertEquals(1, InvoiceManager.getInvoiceTypeInt(mContext, null));

        for (int formula : new int[]{1, 3, 2}) {
            int position = InvoiceManager.getElectronicInvoiceBySpinner(mContext, user(formula, null, null));
            assertEquals(formula, InvoiceManager.getElectronicInvoiceByUI(mContext, position));
        }
        assertEquals(0, InvoiceManager.getElectronicInvoiceBySpinner(mContext, user(-1, null, null)));
    }

    @Test
    public void labelNamesTheSettingAndItsCode() {
        assertEquals("捐贈發票 168", InvoiceManager.getFormulaString(mContext, user(4, "168", null)));
        assertEquals("公司用發票 (三聯式) 04595257", InvoiceManager.getFormulaString(mContext, user(5, null, "04595257")));
        assertEquals("電子發票 手機條碼", InvoiceManager.getFormulaString(mContext, user(3, null, null)));

        assertTrue(InvoiceManager.checkLoveCodeNotEmpty(user(4, "168", null)));
        assertFalse(InvoiceManager.checkLoveCodeNotEmpty(user(4, "", null)));
    }
}
