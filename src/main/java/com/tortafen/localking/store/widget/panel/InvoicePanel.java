/*
 * Hosts a two-page invoice setup form. Page 0 picks one of four invoice kinds through the
 * InvoiceType cell, and page 1 fills the matching Donate, EInvoice, Carrier or CompanyUse cell and
 * submits it. The caller should supply the IMSI and login data, and may supply a stored CardUser
 * whose formula preselects a kind and pre-fills its cell. On submit, doNext builds a fresh
 * CardUser from blank defaults, the login data, the stored user and the chosen cell, and
 * verifyBuyerSetting sends it through LocalkingHelper on a background task. Success hands the
 * CardUser to OnComplete and failure shows a toast; both hide the progress bar.
 */
package com.tortafen.localking.store.widget.panel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.panel.cell.Carrier;
import com.tortafen.localking.store.widget.panel.cell.CompanyUse;
import com.tortafen.localking.store.widget.panel.cell.Donate;
import com.tortafen.localking.store.widget.panel.cell.EInvoice;
import com.tortafen.localking.store.widget.panel.cell.InvoiceType;
import com.tortafen.localking.store.widget.panel.cell.Step;

import java.util.concurrent.Executors;

public class InvoicePanel extends LinearLayout {

    /**
     * Fallback email for donation and carrier invoices, used when the login data has no email.
     */
    private final String KW_EMAIL = "invoice@store.example";
    /**
     * Fallback invoice address, used when the stored user has none and always for company
     * invoices.
     */
    private final String KW_ADDR = "範例市範例區範例路1號";
    /**
     * Stays empty until setIMSI is called; while it fails Utility.checkStringNotEmpty,
     * verifyBuyerSetting starts no request.
     */
    private String mImsi = "";
    /**
     * Supplies mobile and buyer to every submitted CardUser, and email for donation and carrier
     * invoices.
     */
    private CardUser mLoginData = new CardUser();
    /**
     * Holds the previously stored invoice settings. It starts as an empty CardUser and is replaced
     * only by a non-null user with a non-null formula; fields the chosen kind does not edit are
     * copied from it into submissions.
     */
    private CardUser mCardUser = new CardUser();
    private View mView;

    /**
     * These are selection indices returned by InvoiceType.getSelect and passed to selectOne. They
     * differ from the formula codes 1 to 5 that checkType takes.
     */
    private final int TYPE_DONATE = 0;
    private final int TYPE_EMAIL = 1;
    private final int  TYPE_CARRIER = 2;
    private final int TYPE_COMPANY = 3;

    private final int PAGE_STATUS_TYPE = 0;
    private final int PAGE_STATUS_SET = 1;

    private Step mStep;
    private Donate mDonate;
    private InvoiceType mInvoiceType;
    private EInvoice mEInvoice;
    private Carrier mCarrier;
    private CompanyUse mCompanyUse;
    private Button mLeftBtn;
    private Button mRightBtn;
    private ProgressBar mProgressBar;
    private OnComplete mOnComplete;
    private AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;

    /**
     * Callbacks to the host: onComplete receives the CardUser after the server accepted it, and
     * onDismiss fires when the left button is tapped on page 0.
     */
    public interface OnComplete {
        void onComplete(CardUser cardUser);
        void onDismiss();
    }

    public InvoiceType getInvoiceType() {
        return mInvoiceType;
    }

    public Step getStep() {
        return mStep;
    }

    public EInvoice getEInvoice() {
        return mEInvoice;
    }


    public Donate getDonate() {
        return mDonate;
    }

    public Carrier getCarrier() {
        return mCarrier;
    }

    public CompanyUse getCompanyUse() {
        return mCompanyUse;
    }

    public InvoicePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setupAttrs(context, attrs);
    }

    public InvoicePanel(Context context) {
        super(context);
        init();
    }

    public InvoicePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * initViews must run first, because findViews reads mView and finds the buttons through
     * findViewById, which only sees them once mView is a child. Making the panel clickable makes
     * it consume taps so they do not reach views behind it.
     */
    private void init() {
        initViews();
        findViews(mView);
        setClickable(true);
    }

    public void setIMSI(String IMSI) {
        mImsi = IMSI;
    }

    public void setLoginData(CardUser loginData) {
        mLoginData = loginData;
    }

    /**
     * Null users and users without a formula are ignored, leaving the current selection as it is.
     * Otherwise the formula preselects the kind: formula 4, for example, fills the donation cell
     * from the user and selects TYPE_DONATE.
     */
    public void setCardUserData(CardUser cardUser) {
        if (cardUser != null && cardUser.getFormula() != null) {
            mCardUser = cardUser;
            checkType(cardUser.getFormula());
        }
    }

    /**
     * Prefers the stored user's address and falls back to KW_ADDR when none is stored.
     */
    private String getInvoiceAddr() {
        if (mCardUser != null && mCardUser.getInvoiceAddr() != null) {
            return mCardUser.getInvoiceAddr();
        } else {
            return KW_ADDR;
        }
    }

    private void log(String msg) {
        Log.d("mylog", msg);
    }

    /**
     * Maps the selected index back to a formula code and reruns checkType, so page 1 shows the
     * stored values for the chosen kind. Carrier maps to 3, which shares its branch with 2.
     */
    private void refreshInvoiceData() {
        switch (getInvoiceType().getSelect()) {
            case TYPE_DONATE:
                checkType(4);
                break;
            case TYPE_EMAIL:
                checkType(1);
                break;
            case TYPE_CARRIER:
                checkType(3);
                break;
            case TYPE_COMPANY:
                checkType(5);
                break;
        }
    }

    // Fills the matching input cell from the stored invoice formula and selects its type.
    private void checkType(int formType) {
        // Codes outside 1 to 5 match no case and leave both the cells and the selection untouched.
        switch (formType) {
            case 1:
                getEInvoice().setEmail(mCardUser.getEmail());
                getInvoiceType().selectOne(TYPE_EMAIL);
                break;
            case 2:
            case 3:
                getCarrier().setCarrier(mCardUser);
                getInvoiceType().selectOne(TYPE_CARRIER);
                break;
            case 4:
                getDonate().setCurrentSelect(mCardUser);
                getInvoiceType().selectOne(TYPE_DONATE);
                break;
            case 5:
                getCompanyUse().setCompanyUse(mCardUser);
                getInvoiceType().selectOne(TYPE_COMPANY);
                break;
        }
    }

    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so its layout params are set by hand before it
        // is added to this LinearLayout.
        mView = inflater.inflate(R.layout.storesdk_invoice_panel, null);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        // Tints the indeterminate spinner with the SDK green through a multiply color filter.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources()
                .getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);

        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        addView(mView);
    }

    /**
     * Disabling the right button while a request runs stops a second tap from starting another
     * verification.
     */
    public void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
        mRightBtn.setEnabled(false);
    }

    /**
     * Called from both the success and the failure callback, so the right button is usable again
     * either way.
     */
    public void hideProgress(){
        mProgressBar.setVisibility(View.GONE);
        mRightBtn.setEnabled(true);
    }

    /**
     * Every cell wraps the same inflated view. The buttons start on page 0 with the cancel and
     * next labels.
     */
    private void findViews(View view) {
        mStep = new Step(view);
        mDonate = new Donate(getContext(), view);
        mDonate.refreshClick(0);
        mInvoiceType = new InvoiceType(view);
        mEInvoice = new EInvoice(getContext(), view);
        mCarrier = new Carrier(getContext(), view);
        mCompanyUse = new CompanyUse(getContext(), view);
        mLeftBtn = (Button) findViewById(R.id.invoice_btn_left);
        mRightBtn = (Button) findViewById(R.id.invoice_btn_right);

        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the left button acts as cancel and closes through the host. On page 1
                // it returns to the type chooser and restores the page 0 labels.
                if (getStep().Page == 0) {
                    if (mOnComplete != null) {
                        mOnComplete.onDismiss();
                    }
                } else if (getStep().Page == 1) {
                    getStep().setPage(0);
                    setLeftBtnText(getContext().getString(R.string.store_sdk_cancle));
                    setRightBtnText(getContext().getString(R.string.store_sdk_next));
                }
            }
        });
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               doNext();
            }
        });
        getStep().setPage(0);
        setLeftBtnText(getContext().getString(R.string.store_sdk_cancle));
        setRightBtnText(getContext().getString(R.string.store_sdk_next));
    }

    private void setLeftBtnText(String msg){
        mLeftBtn.setText(msg);
    }

    private void setRightBtnText(String msg){
        mRightBtn.setText(msg);
    }

    /**
     * Page 0 advances only when a kind is chosen, and the right button keeps its next label. Page
     * 1 validates the chosen cell and, if it is complete, builds and submits a CardUser;
     * incomplete input does nothing here.
     */
    private void doNext(){
        switch (getStep().Page) {
            case 0:
                if (getInvoiceType().isComplete()) {
                    int type = getInvoiceType().getSelect();
                    getStep().setType(type);
                    getStep().setPage(1);
                    refreshInvoiceData();
                    setLeftBtnText(getContext().getString(R.string.store_sdk_previous));

                }
                break;
            case 1:
                switch (getInvoiceType().getSelect()) {
                    case TYPE_DONATE:
                        if (mDonate.isComplete()) {
                            // Donation: the love code comes from the donate cell and the formula
                            // is 4. The company fields are blanked, and the barcode and
                            // certificate carry over from the stored user.
                            CardUser cardUser = getBaseCardUser();
                            cardUser.setMobile(mLoginData.getMobile());
                            cardUser.setBuyer(mLoginData.getBuyer());
                            cardUser.setCompanyNo("");
                            cardUser.setCompany("");
                            cardUser.setPhoneBarCode(mCardUser
                                    .getPhoneBarCode());
                            cardUser.setCitizenDigitalCertificate(mCardUser
                                    .getCitizenDigitalCertificate());
                            cardUser.setLovecode(mDonate.getLoveCode());
                            cardUser.setFormula(4);
                            cardUser.setInvoiceAddr(getInvoiceAddr());

                            // Example: a null or empty login email sends KW_EMAIL; otherwise the
                            // login email is sent.
                            if (mLoginData.getEmail() != null
                                    && !mLoginData.getEmail().isEmpty()) {
                                cardUser.setEmail(mLoginData.getEmail());
                            } else {
                                cardUser.setEmail(KW_EMAIL);
                            }
                            verifyBuyerSetting(getContext(), mImsi, cardUser);
                        }
                        break;
                    case TYPE_EMAIL:
                        // Email invoice: the email typed in the cell is sent instead of the login
                        // email, with formula 1.
                        if (mEInvoice.isComplete()) {
                            CardUser cardUser = getBaseCardUser();
                            cardUser.setMobile(mLoginData.getMobile());
                            cardUser.setBuyer(mLoginData.getBuyer());
                            cardUser.setCompanyNo("");
                            cardUser.setPhoneBarCode(mCardUser
                                    .getPhoneBarCode());
                            cardUser.setCitizenDigitalCertificate(mCardUser
                                    .getCitizenDigitalCertificate());
                            cardUser.setLovecode(mCardUser.getLovecode());
                            cardUser.setFormula(1);
                            cardUser.setInvoiceAddr(getInvoiceAddr());
                            cardUser.setEmail(mEInvoice.getEmail());
                            cardUser.setCompany("");
                            verifyBuyerSetting(getContext(), mImsi, cardUser);
                        }
                        break;
                    case TYPE_CARRIER:
                        // Carrier: the barcode, certificate and formula all come from the carrier
                        // cell, so the formula is whatever the cell reports, such as 2 or 3.
                        if (mCarrier.isComplete()) {
                            CardUser cardUser = getBaseCardUser();
                            cardUser.setMobile(mLoginData.getMobile());
                            cardUser.setBuyer(mLoginData.getBuyer());
                            cardUser.setCompanyNo("");
                            cardUser.setPhoneBarCode(mCarrier
                                    .getMobileBarCodeEditText());
                            cardUser.setCitizenDigitalCertificate(mCarrier
                                    .getPersonCertificate());
                            cardUser.setLovecode(mCardUser.getLovecode());
                            cardUser.setFormula(mCarrier.getFormula());
                            cardUser.setInvoiceAddr(getInvoiceAddr());
                            if (mLoginData.getEmail() != null
                                    && !mLoginData.getEmail().isEmpty()) {
                                cardUser.setEmail(mLoginData.getEmail());
                            } else {
                                cardUser.setEmail(KW_EMAIL);
                            }
                            cardUser.setCompany("");
                            verifyBuyerSetting(getContext(), mImsi, cardUser);
                        }
                        break;
                    case TYPE_COMPANY:
                        // Company use: the tax number, company name and email come from the cell,
                        // and the formula is 5. The address is always KW_ADDR rather than the
                        // stored one.
                        if (mCompanyUse.isComplete()) {
                            CardUser cardUser = getBaseCardUser();
                            cardUser.setMobile(mLoginData.getMobile());
                            cardUser.setBuyer(mLoginData.getBuyer());
                            cardUser.setCompanyNo(mCompanyUse.getCompanyNo());
                            cardUser.setPhoneBarCode(mCardUser
                                    .getPhoneBarCode());
                            cardUser.setCitizenDigitalCertificate(mCardUser
                                    .getCitizenDigitalCertificate());
                            cardUser.setLovecode(mCardUser.getLovecode());
                            cardUser.setFormula(5);
                            cardUser.setInvoiceAddr(KW_ADDR);
                            cardUser.setEmail(mCompanyUse.getEmail());
                            cardUser.setCompany(mCompanyUse.getCompany());
                            verifyBuyerSetting(getContext(), mImsi, cardUser);
                        }
                        break;
                }
                break;
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setOnComplete(OnComplete onComplete) {
        mOnComplete = onComplete;
    }

    /**
     * Returns without showing progress when the context is missing or the IMSI fails the check. On
     * success the host receives the same cardUser object that was sent.
     */
    private void verifyBuyerSetting(final Context context, String imsi, final CardUser cardUser) {
        if(context == null || !Utility.checkStringNotEmpty(imsi)){
            return;
        }
        showProgress();
        // LocalkingHelper only builds the task here; it starts when executeOnExecutor runs below.
        mVerifyBuyerSettingAsyncTask = LocalkingHelper.verifyBuyerSettingTask(context, cardUser, imsi, new VerifyBuyerSettingCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(VerifyBuyerSettingResult model) {
                Utility.showToast(context, R.string.store_sdk_update_success);
                hideProgress();

                if (mOnComplete != null) {
                    mOnComplete.onComplete(cardUser);
                }
            }

            @Override
            public void onFail(IabResult result) {
                if(result != null) {
                    Utility.showToast(context, result.getMessage());
                } else {
                    Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                }
                hideProgress();
            }

        });

        // Each call runs the task on a newly created cached thread pool rather than a shared
        // executor.
        mVerifyBuyerSettingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * Every field starts blank and the formula starts at -1. Each branch of doNext then sets only
     * what it needs, and nothing carries over from an earlier submission.
     */
    private CardUser getBaseCardUser(){
        CardUser baseCardUser = new CardUser();
        baseCardUser.setBuyer("");
        baseCardUser.setMobile("");
        baseCardUser.setEmail("");
        baseCardUser.setInvoiceAddr("");
        baseCardUser.setFormula(-1);
        baseCardUser.setLovecode("");
        baseCardUser.setCitizenDigitalCertificate("");
        baseCardUser.setPhoneBarCode("");
        baseCardUser.setCompanyNo("");
        baseCardUser.setCompany("");
        return baseCardUser;
    }

    private void setupAttrs(Context context, AttributeSet attrs) {
    }

}
