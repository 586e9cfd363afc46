/*
 * Shows an invoice-entry dialog around an InvoicePanel and looks up existing invoice data for an
 * IMSI in the background. show connects the panel's completion and dismissal to the caller's
 * callback, opens the dialog with progress visible, then starts the lookup task through
 * LocalkingHelper. When the lookup returns a card user, the panel is filled with both the
 * passed-in login user and the fetched data. Every lookup outcome hides the progress.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.widget.panel.InvoicePanel;

import java.util.concurrent.Executors;

public class EnterInvoiceDlg {

    private AlertDialog mAlertDialog;
    private InvoicePanel mInvoicePanel;
    private IsExistInvoiceDialogCallback mCallback;


    /**
     * Does nothing for a null context, and exceptions while building the dialog are printed and
     * swallowed.
     */
    public void show(Context context, final CardUser cardUser, String imsi, final IsExistInvoiceDialogCallback callback) {
        mCallback = callback;
        if (context != null) {
            try {
                mInvoicePanel = new InvoicePanel(context);
                mInvoicePanel.setIMSI(imsi);

                mInvoicePanel.setOnComplete(new InvoicePanel.OnComplete() {
                    @Override
                    public void onComplete(CardUser user) {
                        // Success is reported before the dialog closes, passing on the panel's
                        // user object unchanged.
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        mAlertDialog.dismiss();
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                });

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
                // The dialog exists before the lookup starts, so the task callbacks can always
                // hide progress on mInvoicePanel.
                mInvoicePanel.showProgress();
                getInvoiceData(context, cardUser, imsi);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Login data comes from the caller's cardUser and card data from the server result.
     */
    private void refreshInvoicePanel(CardUser loginUser, CardUser cardUser) {
        mInvoicePanel.setLoginData(loginUser);
        mInvoicePanel.setCardUserData(cardUser);
    }

    private void log(String message) {
        Log.d("mylog", message);
    }

    private AsyncTask<Object, Object, IsExistInvoiceResult> mIsExistInvoiceTask;
    private void getInvoiceData(Context context, final CardUser cardUser, String imsi) {
        mIsExistInvoiceTask = LocalkingHelper.isExistInvoiceTask(context, imsi, new IsExistInvoiceCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(IsExistInvoiceResult detail) {
                // The panel is filled only when the result is non-null, successful and carries a
                // card user; otherwise it keeps its empty fields.
                if (detail != null && detail.isSuccess() && detail.getCardUser() != null) {
                    refreshInvoicePanel(cardUser, detail.getCardUser());
                }
                mInvoicePanel.hideProgress();
            }

            @Override
            public void onNotExistInvoice(IsExistInvoiceResult result) {
                if (result != null && result.isSuccess()) {
                }
                mInvoicePanel.hideProgress();
            }

            @Override
            public void onFail(IabResult result) {
                mInvoicePanel.hideProgress();
            }
        });
        // Each call creates a new cached thread pool to run the task instead of using the default
        // serial executor.
        mIsExistInvoiceTask.executeOnExecutor(Executors.newCachedThreadPool());

    }

}
