/*
 * A payment panel that inflates its credit card layout, gathers card number, expiry and CVC into a
 * shared CardUser, and reports outcomes to a registered verifyCreditCallback. setCardUser must be
 * called first: it stores the hardware key, package name and public key that later web calls read,
 * and asks the server whether a card user exists. Each text watcher copies its field into
 * mCardUser once that field's isFormat passes, then calls verifyCredit, which contacts the server
 * only when all three values are non-empty. A successful verification chains into getInvoiceDate,
 * which ends in onSuccess or onNotExistInvoice. The buttons switch between the card form and a
 * delete confirmation, and release cancels running verify and invoice tasks.
 */
package com.tortafen.localking.store.widget.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.ResetPaySetting;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.ResetPaySettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.CVCEditText;
import com.tortafen.localking.store.widget.CreditCardEditText;
import com.tortafen.localking.store.widget.GoodThruEditText;

import java.util.concurrent.Executors;

public class CreditCardPanel extends LinearLayout {

    /**
     * Receiver for every outcome; when it is null, results are dropped, because each dispatch
     * checks it first.
     */
    private verifyCreditCallback mCallback;

    private ProgressBar mProgressBar;
    private Button mRightBtn;
    private TextView mCreditCardDelete;

    /**
     * These two task fields are kept so that release can cancel them; the tasks started by
     * checkExistCardUserTask and ResetPaySettingTask are not stored anywhere.
     */
    private AsyncTask<Object, Object, VerifyCreditResult> mVerifyCreditAsyncTask;
    private AsyncTask<Object, Object, IsExistInvoiceResult> mIsExistInvoiceTask;

    private LinearLayout mDeleteLay;
    private LinearLayout mCreditCardLay;
    private LinearLayout mQRCodeLay;

    private CreditCardEditText mEnterCreditCardEdit;
    private ImageView mCreditCardLogo;
    private ImageView mQRCodeIv;
    private GoodThruEditText mGoodThruEdit;
    private CVCEditText mCvcEdit;

    /**
     * Card being built from the input fields; it is replaced by setCardUser, by the server's card
     * in checkExistCardUserTask and by the verified card in onNotExistInvoice, so a reference from
     * an earlier getCreditCardData call can point to an older object.
     */
    private CardUser mCardUser = new CardUser();

    private Button mLeftBtn;
    /**
     * Hardware key set by setCardUser; until then verify, invoice and delete calls pass an empty
     * string.
     */
    private String mIMSI = "";
    private String mPackageName = "";
    private String mPublicKey = "";

    /**
     * Read only when the exist-card-user result arrives, so it must be set before that result
     * comes back to affect the delete link.
     */
    private boolean mIsEnableDelete = true;

    public CreditCardPanel(Context context) {
        super(context);
        init();
    }

    public CreditCardPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // setupAttrs has an empty body, so XML attributes add nothing beyond what LinearLayout
        // itself reads.
        setupAttrs(context, attrs);
    }

    public CreditCardPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CardUser getCreditCardData(){
        return mCardUser;
    }


    public void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
        // bringToFront keeps the spinner drawn above the inflated layout that initViews added.
        mProgressBar.bringToFront();
    }

    public void hideProgress(){
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Inflation must come before findViews, because every lookup searches the child that initViews
     * adds; clickable true makes the panel consume touches instead of passing them to views behind
     * it.
     */
    private void init() {
        initViews();
        findViews();
        setClickable(true);
    }

    public void setDeleteEnable(boolean isEnableDelete){
        mIsEnableDelete = isEnableDelete;
    }

    /**
     * Cancels only tasks in the RUNNING state; pending or finished tasks are left as they are.
     */
    public void release() {

        if (mVerifyCreditAsyncTask != null && mVerifyCreditAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mVerifyCreditAsyncTask.cancel(true);
        }

        if (mIsExistInvoiceTask != null && mIsExistInvoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
            mIsExistInvoiceTask.cancel(true);
        }
    }

    public void initViews() {
        // The layout is inflated with a null parent, so its root layout params are dropped; the
        // explicit MATCH_PARENT by WRAP_CONTENT params replace them before the view is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.storesdk_dlg_credit_card_panel, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view);
    }

    public void showQRCode(){
        mQRCodeLay.setVisibility(View.VISIBLE);
    }

    public void hideQRCode(){
        mQRCodeLay.setVisibility(View.GONE);
    }

    private void findViews() {
        mQRCodeLay = (LinearLayout) findViewById(R.id.storesdk_qr_code_lay);
        mQRCodeIv = (ImageView)findViewById(R.id.storesdk_qr_code_iv);
        mRightBtn = (Button) findViewById(R.id.cdc_btn_right);
        mCreditCardLay = (LinearLayout) findViewById(R.id.credit_card_lay);
        mDeleteLay = (LinearLayout) findViewById(R.id.delete_credit_card_lay);
        mCreditCardDelete = (TextView) findViewById(R.id.textview_delete);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
        mLeftBtn = (Button) findViewById(R.id.cdc_btn_left);
        mEnterCreditCardEdit = (CreditCardEditText) findViewById(R.id.edittext_enter_credit_card);
        mGoodThruEdit = (GoodThruEditText) findViewById(R.id.edittext_good_thru);
        mCvcEdit = (CVCEditText) findViewById(R.id.edittext_cvc);
        mCreditCardLogo = (ImageView) findViewById(R.id.imageview_credit_card_logo);
        addTextChanged();
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button has two jobs: while the delete confirmation shows, it returns to
                // the card form and hides the confirm button; otherwise it finishes the panel
                // through complete.
                if (mDeleteLay.isShown()) {
                    mDeleteLay.setVisibility(View.GONE);
                    mCreditCardLay.setVisibility(View.VISIBLE);
                    mRightBtn.setVisibility(View.GONE);
                } else {
                    complete();
                }
            }
        });
        mCreditCardDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the delete confirmation, where the right button confirms the
                // deletion.
                mDeleteLay.setVisibility(View.VISIBLE);
                mCreditCardLay.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.VISIBLE);
            }
        });
        mRightBtn.setText(getContext().getString(R.string.store_sdk_confirm));
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes using the hardware key stored by setCardUser.
                deleteCreditCard(getContext(), mIMSI);
            }
        });
        initQRCode();
    }

    private void initQRCode() {
        try {

            // Renders a 120 by 120 QR bitmap once during setup; on a WriterException or a null
            // bitmap, the image view keeps whatever the layout gave it.
            Bitmap bitmap = Utility.createQRCode("http://onelink.to/gjrt5g",120, 120);
            if(bitmap != null){
                mQRCodeIv.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void complete() {
        if (mCallback != null) {
            mCallback.onComplete();
        }
    }

    /**
     * Stores the identifiers that every later web call reads and resets mCardUser to a fresh
     * CardUser, which discards earlier input. It then starts the exist-card-user lookup, which can
     * replace mCardUser again with the server's copy.
     */
    public void setCardUser(CardUser cardUser, String hardwarekey, String packageName, String publicKey) {
        mPackageName = packageName;
        mPublicKey = publicKey;
        mIMSI = hardwarekey;
        mCardUser = null;
        mCardUser = new CardUser();
        mCardUser.setPackageNameAndBase64PublicKey(packageName, publicKey);
        checkExistCardUserTask(getContext(), hardwarekey);

    }

    private void addTextChanged() {
        mEnterCreditCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEnterCreditCardEdit.adjustmentSpace(s, start, before, count);
                // The logo is refreshed on every change, whether or not the number is valid yet.
                mCreditCardLogo.setImageResource(mEnterCreditCardEdit.getCardLogo());
                // Once the number is valid, the expiry and CVC fields appear, focus moves to
                // expiry with the cursor at its end, and verification is tried; verifyCredit does
                // nothing until expiry and CVC are stored too.
                if (mEnterCreditCardEdit.isFormat(getContext())) {
                    mGoodThruEdit.setVisibility(VISIBLE);
                    mCvcEdit.setVisibility(VISIBLE);
                    mCardUser.setCardno(mEnterCreditCardEdit.getCardno());
                    mGoodThruEdit.requestFocus();
                    mGoodThruEdit.setSelection(mGoodThruEdit.getText().length());
                    verifyCredit(getContext(), mCardUser, mIMSI);
                } else {
                    // Clearing the stored number stops verifyCredit from running with an old
                    // number after the user edits it into an invalid state.
                    mCardUser.setCardno("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGoodThruEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mGoodThruEdit.adjustmentSlash(s, start, before, count);
                if (mGoodThruEdit.isFormat(getContext())) {
                    // getExpire is stored here, while the invoice step later copies
                    // getCompleteExpire onto the response card.
                    mCardUser.setExpire(mGoodThruEdit.getExpire());
                    mCvcEdit.requestFocus();
                    verifyCredit(getContext(), mCardUser, mIMSI);
                } else {
                    // Same as for the number: an invalid expiry blanks the stored value, so no
                    // verification runs.
                    mCardUser.setExpire("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCvcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // CVC has no formatting step; whichever field becomes valid last triggers the
                // server check, in any fill order.
                if (mCvcEdit.isFormat(getContext())) {
                    mCardUser.setCvc2(mCvcEdit.getCvc2());
                    verifyCredit(getContext(), mCardUser, mIMSI);
                } else {
                    mCardUser.setCvc2("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs only when number, expiry and CVC are all non-empty. Each later valid edit in any field
     * can start another verify task, and mVerifyCreditAsyncTask keeps only the latest one.
     */
    private void verifyCredit(Context context, final CardUser cardUser, String hardwarekey) {
        if (cardUser != null && Utility.checkStringNotEmpty(cardUser.getCardno())
                && Utility.checkStringNotEmpty(cardUser.getExpire())
                && Utility.checkStringNotEmpty(cardUser.getCvc2())) {
            showProgress();
            VerifyCreditResult.WebTaskCallback callback = new VerifyCreditResult.WebTaskCallback() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSuccess(IabResult mResult) {
                    // A non-success result in onSuccess is handled the same way as onFail.
                    if (mResult != null && mResult.isSuccess()) {
                        getInvoiceDate(cardUser);
                    } else {
                        onFail(mResult);
                    }
                }

                @Override
                public void onFail(IabResult errorResult) {
                    hideProgress();
                    if (mCallback != null) {
                        // On this path a null error is swapped for WebErrorCode's network
                        // exception, so the callback never receives null from verification.
                        if(errorResult == null){
                            mCallback.onFail(WebErrorCode.getIabNetworkException());
                        }else{
                            mCallback.onFail(errorResult);
                        }
                    }
                }
            };
            mVerifyCreditAsyncTask = LocalkingHelper.verifyCreditTask(context, cardUser, hardwarekey, callback);
            // The task is executed only if LocalkingHelper returned one that has not started yet;
            // each call creates a new cached thread pool rather than sharing one.
            if (mVerifyCreditAsyncTask != null && mVerifyCreditAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                mVerifyCreditAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }

    }

    /**
     * Second step after a successful verify: asks whether an invoice exists for the stored
     * hardware key. If one does, the server's CardUser gets the typed number, CVC, complete expiry
     * and company number and goes to onSuccess with true. If none does, the verified card becomes
     * mCardUser with its type and sample number filled in.
     */
    public void getInvoiceDate(final CardUser cardUser) {
        mIsExistInvoiceTask = LocalkingHelper.isExistInvoiceTask(getContext(), mIMSI, new IsExistInvoiceCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(IsExistInvoiceResult result) {
                // A null result skips the callback but still hides the spinner.
                if (result != null) {
                    CardUser responseCardUser = result.getCardUser();
                    responseCardUser.setCardno(cardUser.getCardno());
                    responseCardUser.setCvc2(cardUser.getCvc2());
                    responseCardUser.setExpire(cardUser.getCompleteExpire());
                    responseCardUser.setCompanyNo(cardUser.getCompanyNo());
                    if (mCallback != null) {
                        mCallback.onSuccess(responseCardUser, true);
                    }
                }
                hideProgress();
            }

            @Override
            public void onNotExistInvoice(IsExistInvoiceResult result) {
                mCardUser = cardUser;
                mCardUser.setCardtype(cardUser.getCardLogoText());
                mCardUser.setCardmsg(cardUser.getCreditCardSampleNumber());
                if (mCallback != null) {
                    mCallback.onNotExistInvoice();
                }
                hideProgress();
            }

            @Override
            public void onFail(IabResult errorResult) {
                if (mCallback != null) {
                    mCallback.onFail(errorResult);
                }
            }
        });
        // Started without the PENDING check used for the verify task.
        mIsExistInvoiceTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Asks the server whether a card user exists for the hardware key; the web call runs in
     * doInBackground, and every view change happens in onPostExecute on the main thread.
     */
    private void checkExistCardUserTask(final Context context, final String hardwarekey) {
        AsyncTask<Object, Object, IsExistCardUserResult> task = new AsyncTask<Object, Object, IsExistCardUserResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected IsExistCardUserResult doInBackground(final Object... params) {
                return WebAgent.isExistCardUser(context, hardwarekey);
            }

            @Override
            protected void onPostExecute(IsExistCardUserResult result) {
                super.onPostExecute(result);
                hideProgress();
                // A null result is treated as a failed request and shown as the generic
                // request-failure toast.
                if (result == null) {
                    Utility.showToast(context, context.getString(R.string.store_sdk_web_request_fail));
                    return;
                }
                // Result code 1 shows all three input fields, plus the delete link if it is
                // enabled. If the server sent a card, that card is adopted with this panel's
                // package name and public key attached.
                if (result.getResultCode() == 1) {
                    if (mIsEnableDelete) {
                        mCreditCardDelete.setVisibility(View.VISIBLE);
                    }
                    mEnterCreditCardEdit.setVisibility(View.VISIBLE);
                    mCvcEdit.setVisibility(View.VISIBLE);
                    mGoodThruEdit.setVisibility(View.VISIBLE);
                    if (result.getCardUser() != null) {
                        mCardUser = result.getCardUser();
                        mCardUser.setPackageNameAndBase64PublicKey(mPackageName, mPublicKey);
                    }
                } else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
                    // these result codes show no message
                } else {
                    // Any other code shows the server's own message.
                    Utility.showToast(context, result.getResultMessage());
                }
            }
        };
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * The panel closes through complete whether deletion succeeds or fails; only success also
     * calls onRemoveCreditCard, and it does so after onComplete.
     */
    private void deleteCreditCard(final Context context, final String hardwarekey) {
        showProgress();
        ResetPaySettingTask(context, hardwarekey, ResetPaySetting.SET_DEL_CARD_NUMBER, new ResetPaySettingCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(ResetPaySettingResult result) {
                hideProgress();
                complete();
                if (mCallback != null) {
                    mCallback.onRemoveCreditCard();
                }
            }

            @Override
            public void onFail(IabResult result) {
                hideProgress();
                complete();
            }
        });
    }

    /**
     * Public request to delete everything under SET_DEL_ALL; its callbacks are empty, so the
     * caller learns nothing of progress or outcome.
     */
    public void deleteCardInvoice(final Context context, final String hardwarekey){
        ResetPaySettingTask(context, hardwarekey, ResetPaySetting.SET_DEL_ALL, new ResetPaySettingCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(ResetPaySettingResult result) {

            }

            @Override
            public void onFail(IabResult result) {

            }
        });
    }

    /**
     * Shared runner for both delete types. It calls the callback's onPreExecute on the main thread
     * and runs WebAgent.resetPaySetting in the background. Result code 1 then maps to onSuccess;
     * any other code maps to onFail with the result's IabResult.
     */
    private void ResetPaySettingTask(final Context context, final String hardwarekey, final int del_type, final ResetPaySettingCallback callback) {
        AsyncTask<Object, Object, ResetPaySettingResult> task = new AsyncTask<Object, Object, ResetPaySettingResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.onPreExecute();
            }

            @Override
            protected ResetPaySettingResult doInBackground(final Object... params) {
                // A task cancelled before its background work begins returns without a web call,
                // and AsyncTask then delivers onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    return null;
                }
                return WebAgent.resetPaySetting(context, hardwarekey, del_type);
            }

            @Override
            protected void onPostExecute(ResetPaySettingResult result) {
                super.onPostExecute(result);
                if (result.getResultCode() == 1) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(result.getIabResult());
                }
            }
        };
        // A task created just above is always PENDING here, so it is always executed, each time on
        // a new cached thread pool.
        if (task.getStatus() == AsyncTask.Status.PENDING) {
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private void setupAttrs(Context context, AttributeSet attrs) {
    }

    /**
     * Replaces any earlier callback; passing null stops all outcome reports.
     */
    public void setVerifyCreditCallback(verifyCreditCallback callback) {
        mCallback = callback;
    }

    /**
     * Outcomes the panel reports: onComplete when it finishes, onSuccess with the merged card and
     * true when an invoice exists, onNotExistInvoice when none does, onRemoveCreditCard after a
     * successful delete, and onFail with errors from verification or the invoice lookup.
     */
    public interface verifyCreditCallback {
        public void onComplete();

        public void onSuccess(CardUser card, boolean isExistInvoice);

        public void onNotExistInvoice();

        public void onRemoveCreditCard();

        public void onFail(IabResult errorResult);
    }
}
