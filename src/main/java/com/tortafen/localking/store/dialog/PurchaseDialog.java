/*
 * Shows a purchase confirmation dialog for one SKU and, when the user confirms, fetches a buy
 * intent in the background. show() saves its arguments in static fields, inflates the layout and
 * hands it to findViews, which fills in the product, price, payment and invoice text and builds
 * the Order, Orderitem and Invoicedata. Confirming goes through doGetBuyIntent to getBuyIntent,
 * whose task reports back through two callback layers that update the spinner and buttons and then
 * reach the caller's DialogCallback. The invoice and card links open other dialogs, close this
 * one, and reopen it through show or reShow. All views and state are static, so one purchase
 * dialog is tracked at a time.
 */
package com.tortafen.localking.store.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.Orderitem;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.utility.InvoiceManager;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebErrorCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Static-only helper: the dialog, its views and the last show() arguments live in class fields
 * shared by every caller in the process.
 */
public class PurchaseDialog {
    private static final String TAG = PurchaseDialog.class.getSimpleName();
    /**
     * Points at the most recently shown dialog; the button handlers, task callbacks and sub-dialog
     * flows all dismiss through it.
     */
    private static AlertDialog mAlertDialog = null;
    private static Button mConfirmButton = null;
    private static Button mCancelBtn = null;
    private static View mExitLay = null;
    private static LinearLayout mContentLay = null;
    private static ProgressBar mProgressBar = null;

    //預設傳值
    private static CardUser mCardUser;
    /**
     * Arguments from the latest show() call, kept so that reShow and the sub-dialog callbacks can
     * rebuild the dialog after it has been dismissed.
     */
    private static int mPayType;
    private static String mHardwarekey;
    private static SkuDetails mSkuDetails;
    private static PurchaseDialog.DialogCallback mCallback;

    /**
     * Null checks allow this to run before findViews has assigned the buttons; disabling both
     * blocks a second confirm while a request is running.
     */
    private static void enableBtn(boolean enabled) {
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(enabled);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setEnabled(enabled);
        }
    }

    private static void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private static void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    // Pay type 1: credit card
    private static void reShow(Context context) {
        // Always rebuilds with pay type 1, whatever mPayType holds, using the saved card user,
        // key, SKU and callback.
        show(context, 1, mCardUser, mHardwarekey, mSkuDetails, mCallback);
    }

    public static void show(Context context, final int payType, final CardUser cardUser, final String hardwarekey, final SkuDetails skuDetails, final DialogCallback callback) {
        StoreDebugHelper.log(TAG, "show...");
        try {
            // Outside the AutoKing package, a call made while a dialog is visible returns here
            // without touching the saved state. Inside it, a new dialog is built on top and
            // mAlertDialog is moved to the new one.
            if (!PackageName.isAutoKing(context)) {
                boolean isShowing = mAlertDialog != null && mAlertDialog.isShowing();
                if (isShowing)
                    return;
            }

            // Saved before the views are built, so handlers created in findViews that read
            // mCardUser or mCallback see this call's values.
            mCardUser = cardUser;
            mPayType = payType;
            mHardwarekey = hardwarekey;
            mSkuDetails = skuDetails;
            mCallback = callback;
            View view = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_purchase, null);
            findViews(view, context, payType, cardUser, hardwarekey, skuDetails, callback);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            // Any dismissal, whether by button, after success, or before a sub-dialog opens,
            // cancels a buy-intent task that is still running, with thread interruption.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mGetBuyIntentAsyncTask != null && mGetBuyIntentAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mGetBuyIntentAsyncTask.cancel(true);
                    }
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            });
            builder.create();
            // builder.show() creates and displays a dialog; the instance it returns is the one the
            // rest of the class tracks and dismisses.
            mAlertDialog = builder.show();
            // Only buttons and back can close the dialog, so the two-step cancel flow cannot be
            // skipped by tapping outside it.
            mAlertDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            // Failures are printed and swallowed, and the caller's callback is not told; the
            // static fields may already hold this call's arguments.
            e.printStackTrace();
        }

    }

    /**
     * skuDetails and cardUser must be non-null, and so must getType(). The privacy, set-card and
     * set-invoice text views and both buttons are used without null checks, so the layout must
     * contain them.
     */
    static void findViews(View view, final Context context, final int payType, final CardUser cardUser, final String hardwarekey,
                          final SkuDetails skuDetails, final DialogCallback callback) {
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);

        mContentLay = view.findViewById(R.id.layout_content_input);
        mExitLay = view.findViewById(R.id.layout_exit);

        TextView titleTv = view.findViewById(R.id.textview_title);
        TextView priceTv = view.findViewById(R.id.textview_price);
        TextView discountTv = view.findViewById(R.id.textview_discount);
        TextView paymentMethodTv = view.findViewById(R.id.textview_payment_method);
        TextView privacyTermsTv = view.findViewById(R.id.textview_privacy_terms);
        ImageView settingImgView = view.findViewById(R.id.imageview_setting);
        TextView setCardTv = view.findViewById(R.id.textview_set_card);
        TextView setInvoiceTv = view.findViewById(R.id.textview_set_invoice);
        TextView invoiceContentTv = view.findViewById(R.id.textview_invoice_content);
        mConfirmButton = view.findViewById(R.id.button_confirm);
        mCancelBtn = view.findViewById(R.id.button_cancel);
        ImageView closeImgView = view.findViewById(R.id.imageview_close);

        // Cancel works in two steps. The first press swaps the content for the exit panel and
        // relabels the buttons as leave/continue, and a second press while that panel is shown
        // dismisses the dialog.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitLay.isShown()) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                } else {
                    mExitLay.setVisibility(View.VISIBLE);
                    mContentLay.setVisibility(View.GONE);
                    mCancelBtn.setText(context.getString(R.string.store_sdk_leave));
                    mConfirmButton.setText(context.getString(R.string.store_sdk_continue_buy));
                }
            }
        });

        // Built once for each show() and captured by the confirm listener, so later edits to
        // cardUser reach the order only when show() rebuilds the dialog.
        final Order order = new Order();
        final ArrayList<Orderitem> orderitemList = new ArrayList<>();
        final Invoicedata invoicedata = new Invoicedata();

        if (discountTv != null) {
            if(Utility.checkStringNotEmpty(skuDetails.getDiscount())){
                discountTv.setText(skuDetails.getDiscount());
                discountTv.setVisibility(View.VISIBLE);
            } else{
                discountTv.setText("");
                discountTv.setVisibility(View.GONE);
            }
        }

        // Pay type 1: credit card, 2: virtual account (ATM)
        if (settingImgView != null) {
            // Both pay types leave the icon invisible; any other payType value leaves the layout's
            // default image and visibility unchanged.
            if (payType == 1) {
                settingImgView.setImageResource(R.drawable.storesdk_button_credit_card);
                settingImgView.setVisibility(View.INVISIBLE);
            } else if (payType == 2) {
                settingImgView.setVisibility(View.INVISIBLE);
                settingImgView.setImageResource(R.drawable.storesdk_button_atm);
            }
        }

        if (titleTv != null) {
            titleTv.setText(skuDetails.getTitle());
        }

        if (priceTv != null) {
            // The currency sign is prepended to the raw price string; for example, getPrice()
            // returning "30" displays "$30".
            priceTv.setText("$" + skuDetails.getPrice());
        }

        if (paymentMethodTv != null) {
            if (payType == 1) {
                paymentMethodTv.setText(cardUser.getCreditCardSampleInfo());
            } else if (payType == 2) {
                paymentMethodTv.setText(context.getString(R.string.store_sdk_payment_method_atm));
            }
        }

        // Only the exact type "subs" selects the subscription terms text; any other type gets the
        // in-app terms.
        if (skuDetails.getType().equals("subs")) {
            privacyTermsTv.setText(R.string.store_sdk_privacy_terms_subs);
        } else {
            privacyTermsTv.setText(R.string.store_sdk_privacy_terms_inapp);
        }

        if (invoiceContentTv != null) {
            String invoice = InvoiceManager.getFormulaString(context, cardUser);
            // Wrapped in <u> so Html.fromHtml underlines it; any markup already inside the invoice
            // string is interpreted as HTML too.
            invoiceContentTv.setText(Html.fromHtml("<u>" + invoice + "</u>"));
        }


        order.setHardwarekey(hardwarekey);
        order.setProductId(skuDetails.getProductId());

        // Period start is today's date on the device clock, in the default time zone, formatted
        // year/month/day with slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        order.setPeriodS(sdf.format(new Date(System.currentTimeMillis())));


        //價格
        int amount = skuDetails.getPriceInt();
        // The same integer price sets the order amount and the single item's pay price, so the two
        // always match.
        order.setAmount(amount);

        order.setBuyer(cardUser.getBuyer());

        order.setMobile(cardUser.getMobile());
        order.setEmail(cardUser.getEmail());
        order.setAddress(cardUser.getInvoiceAddr());

        order.setPayType(payType);

        // Every order carries exactly one item, described by the SKU title.
        final Orderitem orderitem = new Orderitem();
        orderitem.setDesc(skuDetails.getTitle());
        orderitem.setPayprice(amount);
        orderitemList.add(orderitem);

        //新增發票物件
        invoicedata.setCarrierid(cardUser.getCitizenDigitalCertificate());
        // Invoice details are copied from cardUser as it is when the dialog is built.
        invoicedata.setInvoicetype(cardUser.getInvoiceType());
        invoicedata.setFormula(cardUser.getFormula());
        invoicedata.setLovecode(cardUser.getLovecode());
        invoicedata.setCompanyNo(cardUser.getCompanyNo());
        invoicedata.setCompany(cardUser.getCompany());
        invoicedata.setInvoiceAddr(cardUser.getInvoiceAddr());

        // Mirrors cancel: with the exit panel showing, confirm returns to the content and restores
        // the cancel/buy labels; otherwise it starts the purchase request.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitLay.isShown()) {
                    mExitLay.setVisibility(View.GONE);
                    mContentLay.setVisibility(View.VISIBLE);
                    mCancelBtn.setText(context.getString(R.string.store_sdk_cancle));
                    mConfirmButton.setText(context.getString(R.string.store_sdk_buy1));
                } else {
                    doGetBuyIntent(context, cardUser, order, orderitemList, invoicedata, callback);
                }
            }
        });


        setInvoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invoice editor and then dismisses this dialog. On success the edited
                // fields are copied into the saved mCardUser and the dialog is rebuilt, and on
                // dismissal it is rebuilt from the saved state.
                EnterInvoiceDlg dlg = new EnterInvoiceDlg();
                dlg.show(context, cardUser, hardwarekey, new IsExistInvoiceDialogCallback() {
                    @Override
                    public void onSuccess(CardUser newCardUser) {
                        if (newCardUser != null) {
                            mCardUser.setMobile(newCardUser.getMobile());
                            mCardUser.setEmail(newCardUser.getEmail());
                            mCardUser.setInvoiceAddr(newCardUser.getInvoiceAddr());
                            mCardUser.setFormula(newCardUser.getFormula());
                            mCardUser.setLovecode(newCardUser.getLovecode());
                            mCardUser.setCitizenDigitalCertificate(newCardUser.getCitizenDigitalCertificate());
                            mCardUser.setPhoneBarCode(newCardUser.getPhoneBarCode());
                            mCardUser.setCompanyNo(newCardUser.getCompanyNo());

                            // Rebuilt with pay type 1 and mCallback, so the caller's callback is
                            // kept across the edit.
                            PurchaseDialog.show(context, 1, mCardUser, hardwarekey, skuDetails, mCallback);

                        }
                    }

                    @Override
                    public void onFail(IabResult iabResult) {

                    }

                    @Override
                    public void onDismiss() {
                        // Closing the invoice editor without saving still brings the purchase
                        // dialog back.
                        PurchaseDialog.reShow(context);
                    }
                });
                // Dismissing here fires the dismiss listener, so a running buy-intent task is
                // cancelled before the user leaves to edit.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });

        setCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay type 1 opens the credit-card editor and pay type 2 the virtual-account
                // editor. On success each reopens this dialog with the new card user and the
                // matching pay type.
                if (payType == 1) {
                    EnterCreditCardDlg dlg = new EnterCreditCardDlg(context, false);
                    dlg.show(cardUser, hardwarekey, cardUser.getPackageName(), cardUser.getBase64PublicKey(),
                            new EnterCreditCardDialogCallback() {
                                @Override
                                public void onSuccess(CardUser newCardUser) {
                                    if (newCardUser != null) {
                                        PurchaseDialog.show(context, 1, newCardUser, hardwarekey, skuDetails, mCallback);
                                    }
                                }

                                @Override
                                public void onRemoveCreditCard() {
                                    StoreDebugHelper.log(TAG, "onRemoveCreditCard 111");
                                }

                                @Override
                                public void onFail(IabResult iabResult) {
                                    // Card editor failures go straight to the callback passed into
                                    // this findViews call, not to mCallback.
                                    callback.onFail(iabResult);
                                }

                                @Override
                                public void onDismiss() {
                                    // Dismissing the credit-card editor reopens the dialog through
                                    // reShow, which uses pay type 1 and the saved card user.
                                    PurchaseDialog.reShow(context);
                                }

                            });
                } else if (payType == 2) {
                    EnterVirtualAccountDialog.show(context, cardUser, cardUser.getPackageName(), cardUser.getBase64PublicKey(),
                            hardwarekey, new EnterVirtualCardDialogCallback() {
                                @Override
                                public void onSuccess(CardUser newCardUser) {
                                    if (newCardUser != null) {
                                        PurchaseDialog.show(context, 2, newCardUser, hardwarekey, skuDetails, mCallback);
                                    }
                                }

                                @Override
                                public void onFail(IabResult iabResult) {
                                    callback.onFail(iabResult);
                                }
                            });
                }
                // Closed after the editor is opened; the editor callbacks above are the only route
                // back.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });
    }

    /**
     * context is cast to Activity, so show must be given an Activity for a purchase to start.
     * Translates task events into dialog UI changes before passing them to the caller.
     */
    private static void doGetBuyIntent(final Context context, final CardUser cardUser, Order order, ArrayList<Orderitem> orderitemList, Invoicedata invoicedata, final DialogCallback callback) {
        getBuyIntent((Activity) context, cardUser, order, orderitemList, invoicedata, new getBuyIntentCallback() {
            @Override
            public void onPreExecute() {
                // Hides the form, shows the spinner and locks both buttons for as long as the
                // request runs.
                mContentLay.setVisibility(View.INVISIBLE);
                showProgressBar();
                enableBtn(false);
                callback.onPreExecute();
            }

            @Override
            public void onSuccess(GetBuyIntentResult getBuyIntentResult) {
                // On success the UI is restored, the result is passed to the caller, and the
                // dialog is dismissed.
                mContentLay.setVisibility(View.INVISIBLE);
                hideProgressBar();
                enableBtn(true);
                callback.onSuccess(getBuyIntentResult);
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }

            @Override
            public void onFail(IabResult iabResult) {
                if (callback != null) {
                    // A null result is replaced with the standard network exception, so the caller
                    // never receives null.
                    if (iabResult == null) {
                        callback.onFail(WebErrorCode.getIabNetworkException());
                    } else {
                        callback.onFail(iabResult);
                    }
                }

                // On failure the form comes back and the buttons are re-enabled, so the user can
                // retry or cancel.
                mContentLay.setVisibility(View.VISIBLE);
                hideProgressBar();
                enableBtn(true);
            }

            @Override
            public void onForgetPwd() {
                if (callback != null) {
                    callback.onForgetPwd();
                }
            }

        });
    }

    /**
     * Internal bridge between getBuyIntent and doGetBuyIntent, with the same four events as
     * DialogCallback.
     */
    public interface getBuyIntentCallback {
        void onPreExecute();

        void onSuccess(GetBuyIntentResult getBuyIntentResult);

        void onFail(IabResult iabResult);

        void onForgetPwd();
    }

    /**
     * Contract for the code that opens the dialog. It receives the request start, the buy-intent
     * result, failures (including card-editor failures) and the forgot-password event.
     */
    public interface DialogCallback {
        void onPreExecute();

        void onSuccess(GetBuyIntentResult getBuyIntentResult);

        void onFail(IabResult iabResult);

        void onForgetPwd();
    }

    /**
     * The last task started. The dismiss listener cancels it if it is still running.
     */
    private static AsyncTask<Object, Object, GetBuyIntentResult> mGetBuyIntentAsyncTask;

    /**
     * Builds the task through LocalkingHelper with a callback that checks the network and shows
     * toasts before it forwards each event.
     */
    private static void getBuyIntent(final Activity act, final CardUser cardUser, final Order order, final ArrayList<Orderitem> orderitemList,
                                     final Invoicedata invoicedata, final getBuyIntentCallback callback) {
        mGetBuyIntentAsyncTask = LocalkingHelper.getBuyIntentTask(act, cardUser, order, orderitemList, invoicedata,
                new GetBuyIntentCallback() {
                    @Override
                    public void onPreExecute() {
                        // Network state is checked when the task is about to run; with no network,
                        // the failure path fires instead of the start event.
                        if (Utility.isNetworkWorking(act)) {
                            callback.onPreExecute();
                        } else {
                            callback.onFail(WebErrorCode.getIabNetworkException());
                        }
                    }

                    @Override
                    public void onSuccess(GetBuyIntentResult getBuyIntentResult) {
                        if (callback != null) {
                            callback.onSuccess(getBuyIntentResult);
                        }
                    }

                    @Override
                    public void onFail(IabResult iabResult) {
                        if (callback != null) {
                            if (iabResult == null) {
                                // The toast shows the failure message before it is forwarded, so
                                // the user sees it even if the caller does nothing with it.
                                Utility.showToast(act, WebErrorCode.getIabNetworkException().getMessage());
                                callback.onFail(WebErrorCode.getIabNetworkException());
                            } else {
                                Utility.showToast(act, iabResult.getMessage());
                                callback.onFail(iabResult);
                            }
                        }
                    }

                    @Override
                    public void onForgetPwd() {
                        if (callback != null) {
                            callback.onForgetPwd();
                        }
                    }
                });
        // Each purchase runs on a newly created cached thread pool instead of the shared AsyncTask
        // executor.
        mGetBuyIntentAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

}
