/*
 * Shows a payment method picker for one SKU and reports the choice through DialogCallback. show
 * inflates the layout and findViews caches its parts in static fields and wires the clicks, then
 * the dialog is stored in mAlertDialog for the handlers to dismiss. The credit card choice is
 * reported at once. The virtual account choice first runs LocalkingHelper.showVirtualAccountTask
 * with hardwareKey, showing a spinner in place of the content while it runs. It is accepted only
 * when the returned balance covers the SKU price; otherwise a dialog or a toast explains why.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.Utility;

public class ChoosePaymentMethodDialog {

    private static final String TAG = ChoosePaymentMethodDialog.class.getSimpleName();

    /**
     * Shared by show and the click handlers. Outside AutoKing, a showing instance makes a new show
     * call return without doing anything.
     */
    static AlertDialog mAlertDialog;

    /**
     * Each findViews call overwrites these references. Task callbacks read the fields, not locals,
     * so an older dialog's pending task updates the newest dialog's views.
     */
    static RelativeLayout mPaymentMethodContent;
    static RelativeLayout mPaymentMethodCreditCrad;
    static RelativeLayout mPaymentMethodVirtualAccount;

    static ProgressBar mPaymentMethodProgressBar;

    /**
     * A null context returns silently and any exception is only printed. A null skuDetails leads
     * the virtual account path to a failure toast.
     */
    public static void show(final Context context, final String hardwareKey, final SkuDetails skuDetails, final DialogCallback callback) {
        if (context == null) {
            return;
        }

        try {
            // there is already a dialog showing, then forget about it
            // only if autokings that modal form dialogs are allowed
            if (!PackageName.isAutoKing(context)) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    return;
                }
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.storesdk_dialog_choose_payment_method, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);

            findViews(view, context, hardwareKey, skuDetails, callback);

            builder.setView(view);
            // The listener does nothing, so closing by the X or the back key reports nothing to
            // the caller.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Nothing Now
                }
            });

            builder.create();
            mAlertDialog = builder.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void findViews(final View view, final Context context, final String hardwareKey, final SkuDetails skuDetails, final DialogCallback callback) {
        mPaymentMethodContent = (RelativeLayout) view.findViewById(R.id.layout_content);
        mPaymentMethodProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the storesdk_green color using MULTIPLY.
        int colorCode = context.getResources().getColor(R.color.storesdk_green);
        mPaymentMethodProgressBar.getIndeterminateDrawable()
                .setColorFilter(colorCode, PorterDuff.Mode.MULTIPLY);
        mPaymentMethodCreditCrad = (RelativeLayout) view.findViewById(R.id.layout_credit_card);
        mPaymentMethodVirtualAccount = (RelativeLayout) view.findViewById(R.id.layout_atm);

        // Credit card needs no lookup: the callback runs, then the dialog is dismissed.
        mPaymentMethodCreditCrad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCreditCard();
                if (mAlertDialog != null) mAlertDialog.dismiss();
            }
        });

        mPaymentMethodVirtualAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalkingHelper.showVirtualAccountTask(context, hardwareKey, new GetVirtualAccountCallback() {
                    @Override
                    public void onPreExecute() {
                        // INVISIBLE keeps the content's layout space while the spinner shows, so
                        // the dialog keeps its size during the request.
                        mPaymentMethodProgressBar.setVisibility(View.VISIBLE);
                        mPaymentMethodContent.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess(ShowVirtualAccountResult virtualAccount) {
                        mPaymentMethodProgressBar.setVisibility(View.GONE);
                        mPaymentMethodContent.setVisibility(View.VISIBLE);

                        if (virtualAccount != null && skuDetails != null) {
                            // Accepts when the balance is at least the price. With a price of 100,
                            // a balance of 100 passes, while 99 opens BalanceInsufficientDialog
                            // and this dialog stays open.
                            if (virtualAccount.getVirtualAccount().getVrBalance() >= skuDetails.getPriceInt()) {
                                callback.onVirtualAccount();
                                if (mAlertDialog != null) mAlertDialog.dismiss();
                            } else {
                                // Show Balance Insufficient Dialog
                                BalanceInsufficientDialog.show(context, new BalanceInsufficientDialog.DialogCallback() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        }

                        else {
                            Utility.showToast(context, R.string.store_sdk_web_request_fail);
                        }
                    }

                    @Override
                    public void onNoVirtualAccount(ShowVirtualAccountResult virtualAccount) {
                        mPaymentMethodProgressBar.setVisibility(View.GONE);
                        mPaymentMethodContent.setVisibility(View.VISIBLE);

                        if (virtualAccount != null && skuDetails != null) {
                            if (virtualAccount.getVirtualAccount().getVrBalance() >= skuDetails.getPriceInt()) {
                                callback.onVirtualAccount();
                                if (mAlertDialog != null) mAlertDialog.dismiss();
                            } else {
                                Utility.showToast(context, R.string.store_sdk_balance_insufficient);
                            }
                        }

                        else {
                            Utility.showToast(context, R.string.store_sdk_web_request_fail);
                        }
                    }

                    @Override
                    public void onFail(IabResult result) {

                        // Prefers the result's own message; a null result or empty message falls
                        // back to the generic failure text. The spinner is hidden after the toast
                        // so the user can choose again.
                        if (result != null && Utility.checkStringNotEmpty(result.getMessage())) {
                            Utility.showToast(context, result.getMessage());
                        } else {
                            Utility.showToast(context, R.string.store_sdk_web_request_fail);
                        }

                        mPaymentMethodProgressBar.setVisibility(View.GONE);
                        mPaymentMethodContent.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        ImageView mClose = (ImageView) view.findViewById(R.id.imageview_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; no callback method is called.
                if (mAlertDialog != null) mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Has no cancel method, so callers are not told when the picker closes without a choice.
     */
    public interface DialogCallback {
        void onCreditCard();
        void onVirtualAccount();
    }


}
