/*
 * Shows a card-entry dialog around a CreditCardPanel. When that panel reports that no invoice
 * exists, it swaps in a second dialog around an InvoicePanel. The constructor builds the card
 * panel; show connects the panel's verification callback to the caller's
 * EnterCreditCardDialogCallback, opens the dialog and then passes the panel the card user, IMSI,
 * package name and category path. Both dialogs are stored in the single mAlertDialog field, so
 * every dismiss call acts on whichever dialog was shown last. When the invoice step completes, the
 * card panel's data is merged with the invoice fields and reported as success.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.panel.CreditCardPanel;
import com.tortafen.localking.store.widget.panel.InvoicePanel;

public class EnterCreditCardDlg {

    /**
     * Holds the card dialog first, then is overwritten by the invoice dialog in showInvoiceDlg.
     */
    private AlertDialog mAlertDialog;
    private Context mContext;
    /**
     * Set by show and read by the invoice dialog callbacks and by card removal; the other card
     * callbacks use the show parameter, which holds the same object.
     */
    private EnterCreditCardDialogCallback mCallback;
    private CreditCardPanel mCreditCardPanel;
    private InvoicePanel mInvoicePanel;

    public EnterCreditCardDlg(Context context, boolean isDeleteCardEnable) {
        mContext = context;
        mCreditCardPanel = new CreditCardPanel(mContext);
        // The QR code is shown only when PackageName.isAutokingOrNaviking4G is true for this
        // context.
        if (PackageName.isAutokingOrNaviking4G(mContext)) {
            mCreditCardPanel.showQRCode();
        }
        mCreditCardPanel.setDeleteEnable(isDeleteCardEnable);
    }

    /**
     * Nothing is shown when the constructor's context is null. Any exception while building the
     * dialog is printed and swallowed, so the callback then receives nothing.
     */
    public void show(final CardUser cardUser, final String imsi, String pkgName, String categoryPath, final EnterCreditCardDialogCallback callback) {
        mCallback = callback;
        try {
            if (mContext != null) {
                mCreditCardPanel.setVerifyCreditCallback(new CreditCardPanel.verifyCreditCallback() {
                    @Override
                    public void onSuccess(CardUser user, boolean isPreAuthMsg) {
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void onNotExistInvoice() {
                        // The card dialog is dismissed before showInvoiceDlg replaces
                        // mAlertDialog, otherwise it could no longer be dismissed through the
                        // field; this dismissal also runs the card dialog's dismiss listener.
                        mAlertDialog.dismiss();
                        showInvoiceDlg(mContext, cardUser, imsi);
                    }

                    @Override
                    public void onFail(IabResult result) {
                        if (callback != null) {
                            if (result == null) {
                                callback.onFail(WebErrorCode.getIabNetworkException());
                                Utility.showToast(mContext, WebErrorCode.getIabNetworkException().getMessage());
                            } else {
                                callback.onFail(result);
                                Utility.showToast(mContext, result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        mAlertDialog.dismiss();
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }

                    @Override
                    public void onRemoveCreditCard() {
                        mCallback.onRemoveCreditCard();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setView(mCreditCardPanel);
                // Tying release to dismissal makes it run on every dismiss path, including the
                // switch to the invoice dialog.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mCreditCardPanel.release();
                    }
                });
                builder.create();
                // show creates and displays the dialog and returns it, and touch-outside
                // cancelling is then turned off.
                mAlertDialog = builder.show();
                mAlertDialog.setCanceledOnTouchOutside(false);
                // Progress is made visible before the panel receives the card user, IMSI, package
                // name and category path.
                mCreditCardPanel.showProgress();
                mCreditCardPanel.setCardUser(cardUser, imsi, pkgName, categoryPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The invoice panel is prefilled with the login data from cardUser, and its outcome goes to
     * mCallback, so the caller of show sees a single success or dismiss.
     */
    private void showInvoiceDlg(Context context, final CardUser cardUser, String imsi) {
        mInvoicePanel = new InvoicePanel(context);
        mInvoicePanel.setIMSI(imsi);
        mInvoicePanel.setOnComplete(new InvoicePanel.OnComplete() {
            @Override
            public void onComplete(CardUser user) {
                mAlertDialog.dismiss();
                // The card panel's current card data is the base object. Mobile, email, invoice
                // address, formula, love code, certificate, phone barcode and company number are
                // copied onto it from user, and that merged object is what onSuccess receives.
                CardUser creditCardCardUser = mCreditCardPanel.getCreditCardData();
                creditCardCardUser.setMobile(user.getMobile());
                creditCardCardUser.setEmail(user.getEmail());
                creditCardCardUser.setInvoiceAddr(user.getInvoiceAddr());
                creditCardCardUser.setFormula(user.getFormula());
                creditCardCardUser.setLovecode(user.getLovecode());
                creditCardCardUser.setCitizenDigitalCertificate(user.getCitizenDigitalCertificate());
                creditCardCardUser.setPhoneBarCode(user.getPhoneBarCode());
                creditCardCardUser.setCompanyNo(user.getCompanyNo());
                if (mCallback != null) {
                    mCallback.onSuccess(creditCardCardUser);
                }

            }

            @Override
            public void onDismiss() {
                // Closing the invoice step reports onDismiss to the caller, not onFail.
                mAlertDialog.dismiss();
                if (mCallback != null) {
                    mCallback.onDismiss();
                }
            }
        });
        mInvoicePanel.setLoginData(cardUser);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mInvoicePanel);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.create();
        mAlertDialog = builder.show();
        mAlertDialog.setCanceledOnTouchOutside(false);

    }



}
