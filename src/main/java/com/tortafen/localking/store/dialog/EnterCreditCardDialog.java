/*
 * Shows a modal dialog that collects a payment card (number, expiry, CVC), then buyer contact
 * details and an invoice choice, and sends them to the backend through async tasks. show() creates
 * a fresh CardUser, findViews binds every view to a static field and attaches listeners, and
 * setViews then starts a stored-card lookup whose result fills the form and opens the card screen.
 * Once number, expiry and CVC are all present, the field watchers call verifyCredit, which chains
 * a card check into an invoice lookup. A single Confirm button acts on whichever of three screens
 * mShowMainLayoutFlag names. All state sits in static fields shared by these methods, so one
 * dialog is meaningful at a time, and findViews must run before anything that reads the view
 * fields.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.model.ResetPaySetting;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.ResetPaySettingCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.InvoiceManager;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.CVCEditText;
import com.tortafen.localking.store.widget.CreditCardEditText;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.GoodThruEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

import java.util.concurrent.Executors;

@Deprecated
public class EnterCreditCardDialog {

    /**
     * The dialog built by the latest show(). show() reads it to refuse a second dialog while one
     * is visible, and checkDialogIsShowing reads it before async callbacks touch views.
     */
    static AlertDialog mAlertDialog;

    /**
     * Whether Confirm may be pressed on the card screen. show() resets it to false and only a
     * verifyCreditCallback success sets it to true. setCreditCardOrInvoiceLayout applies it again
     * each time the card screen is shown, because the delete screen forces the button on.
     */
    static boolean mConfirmEnabled = false;
    /**
     * Whether a stored card exists, which decides if the delete link shows on the card screen.
     * show() seeds it from its argument; the stored-card lookup then sets it true on success and
     * false when there is no card info, and leaves it unchanged on failure.
     */
    static boolean mHaveCreditCardInfo = false;

    /**
     * Shown while a backend task runs. The input layout it covers is set INVISIBLE rather than
     * GONE, so the dialog keeps its size.
     */
    static ProgressBar mProgressBar;

    /**
     * findViews assigns this twice. The later lookup, layout_credit_card_input, is the view that
     * stays in the field and gets hidden and shown by every caller.
     */
    static RelativeLayout mCreditCardInputLayout;
    static Button mCancelButton;
    static Button mConfirmButton;
    static TextView mCreditCardText;
    static TextView mCreditCardDelete;
    static ImageView mCreditCardLogo;
    static ImageView mImageLogo;
    static TextView mDialogTitleText;
    static TextView mDelCreditCardContent;
    static RelativeLayout mInvoiceLayout;

    /**
     * Entries for the invoice type spinner. Its listener maps position 0 to formula 4, position 1
     * to formula 1 and position 2 to formula 5.
     */
    static String[] mInvoiceTypeSelSpinnerArray;
    /**
     * Entries for the electronic invoice spinner. Positions are turned into formula values by
     * InvoiceManager.getElectronicInvoiceByUI.
     */
    static String[] mElectronicInvoiceTypeSelSpinnerArray;
    static LinearLayout mDonationInvoiceLayout;
    static LinearLayout mDonationInvoiceLayout_Group1;
    static LinearLayout mDonationInvoiceLayout_Group2;
    static LinearLayout mDonationInvoiceLayout_Group3;
    static LinearLayout mDonationInvoiceLayout_Group4;
    static ImageView mDonationInvoiceImageView_Group4;

    static ImageView mDonationInvoiceImageView_Group3;

    static ImageView mDonationInvoiceImageView_Group2;

    static LoveCodeEditText mDonationInvoiceEdit_Group4;
    static ImageView mDonationInvoiceImageView_Group1;

    static RelativeLayout mElectronicInvoiceLayout;
    static RelativeLayout mObtainCertificationLayout;
    static TextView mElectronicInvoiceMembersVehicleText;
    static TextView mElectronicInvoiceTypeText;
    static MobileBarCodeEditText mElectronicInvoiceMobileBarCodeEdit;
    static EditText mElectronicNaturalPersonCertificateEdit;
    static Spinner mElectronicInvoiceSelSpinner;
    static CVCEditText mCvcEdit;

    static GoodThruEditText mGoodThruEdit;
    static CreditCardEditText mEnterCreditCardEdit;
    static Spinner mInvoiceTypeSelSpinner;
    static TextView mInvoiceTypeSelText;
    static RelativeLayout mInvoiceTypeTypeLayout;
    static TextView mInvoiceTypeText;
    static EditText mNameEdit;
    static EditText mTelEdit;
    static EmailEditText mEmailEdit;
    static EditText mAddrEdit;
    static TWBIDEditText mTWBIDEdit;
    /**
     * These three values are the screens the one Confirm button can act for.
     * setCreditCardOrInvoiceLayout writes them into mShowMainLayoutFlag.
     */
    static final int SHOW_CREDIT_CARD_LAYOUT = 0;
    static final int SHOW_INVOICE_LAYOUT = 1;
    static final int SHOW_DEL_CREDIT_CARD_LAYOUT = 2;

    /**
     * Set only by setCreditCardOrInvoiceLayout and read by the Confirm listener to pick its
     * branch. Being static, it keeps its last value from one show() to the next until the new
     * lookup calls setCreditCardOrInvoiceLayout.
     */
    static int mShowMainLayoutFlag;
    private static final String TAG="EnterCreditCardDialog";

    /**
     * The object every watcher, spinner and Confirm step writes into. It is replaced during a
     * session (by inputCompleteUserData, inputSimpleUserData and verifyCredit), so code must read
     * the field at the time of use rather than keep a reference.
     */
    static CardUser mCardUser;//呼叫端有輸入舊的CardUser或沒有資料用這變數送請求到後端,後端會回傳舊的資料或全新的資料



    /**
     * Handles to the running tasks, kept so the dismiss listener (and the Cancel button for the
     * reset task) can cancel them while RUNNING.
     */
    static AsyncTask<Object, Object, ResetPaySettingResult> mResetPaySettingTask;
    static AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;
    static AsyncTask<Object, Object, IsExistInvoiceResult> mIsExistInvoiceTask;



    /**
     * Holds only the newest verify request. Each qualifying keystroke in a card field starts a new
     * one and overwrites this handle.
     */
    static AsyncTask<Object, Object, VerifyCreditResult> mVerifyCreditAsyncTask;
    /**
     * Same as the full overload with no prior card user, so the form starts from the
     * no-stored-card defaults unless the lookup finds a card.
     */
    public static void show(Context context, String appPackageName, String base64PublicKey, String hardwarekey, boolean isShowCreditCardDelete, EnterCreditCardDialogCallback callback) {
        show(context, null, appPackageName, base64PublicKey, hardwarekey, isShowCreditCardDelete, callback);
    }

    /**
     * Builds and shows the dialog. Order matters: mCardUser must exist before findViews, because
     * findViews clears the card fields and their watchers write into mCardUser without a null
     * check; findViews must run before setViews, because setViews passes the static view fields,
     * which are null until findViews fills them.
     */
    public static void show(Context context, CardUser old, String packageName, String base64PublicKey, String hardwarekey, boolean isShowCreditCardDelete, EnterCreditCardDialogCallback callback) {
        try {
            if (context != null) {
                // Unless PackageName.isAutoKing reports true, a second call while the dialog is
                // visible returns at once and leaves the current session untouched.
                if (!PackageName.isAutoKing(context)) {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        return;
                    }
                }
                mConfirmEnabled = false;
                mHaveCreditCardInfo = isShowCreditCardDelete; //isShowCreditCardDelete == true 存在 信用卡資訊, false 不存在 信用卡資訊
                // Each session gets a new CardUser, so package name, key and field values from an
                // earlier session do not carry over.
                mCardUser = null;
                mCardUser = new CardUser();
                // The caller's card user may later become mCardUser (through inputSimpleUserData).
                // Blanking its expiry and CVC makes verifyCredit wait for fresh entries instead of
                // firing on old values.
                if (old != null) {
                    old.setExpire("");
                    old.setCvc2("");
                }
                // The package name and key ride along with mCardUser to the backend; setViews sets
                // them again each time mCardUser is replaced.
                mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.storesdk_dialog_enter_credit_card, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.StoreSdkDialog);
                findViews(view, context, packageName, base64PublicKey, hardwarekey, callback);
                setViews(context, old, packageName, base64PublicKey, hardwarekey, callback);
                builder.setView(view);
                // Closing the dialog in any way cancels whichever tasks are still RUNNING, so
                // their callbacks do not reach the caller or update views of a closed dialog.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mVerifyCreditAsyncTask != null && mVerifyCreditAsyncTask.getStatus()== AsyncTask.Status.RUNNING) {
                            //讓執行中驗證信用卡基本資料終止,不在回傳CallBack,(使用者直接取消對話視窗Task通知已經沒有意義)
                            mVerifyCreditAsyncTask.cancel(true);
                        }
                        if (mVerifyBuyerSettingAsyncTask != null && mVerifyBuyerSettingAsyncTask.getStatus()== AsyncTask.Status.RUNNING) {
                            //讓執行中購買者設定資料終止,不在回傳CallBack,(使用者直接取消對話視窗Task通知已經沒有意義)
                            mVerifyBuyerSettingAsyncTask.cancel(true);
                        }

                        if(mIsExistInvoiceTask!=null&&mIsExistInvoiceTask.getStatus()== AsyncTask.Status.RUNNING){
                            //讓執行中查詢後端發票資料終止,不在回傳CallBack,(使用者直接取消對話視窗Task通知已經沒有意義)
                            mIsExistInvoiceTask.cancel(true);
                        }
                        if(mResetPaySettingTask!=null&&mResetPaySettingTask.getStatus()== AsyncTask.Status.RUNNING){
                            //讓執行中通知後端重設信用卡資料終止刪除信用卡任務,不在回傳CallBack,(使用者直接取消對話視窗Task通知已經沒有意義)
                            mResetPaySettingTask.cancel(true);
                        }
                        if (mAlertDialog != null)
                            mAlertDialog.dismiss();
                    }
                });
                builder.create();
                // builder.show() creates and displays the dialog that is kept in mAlertDialog; the
                // result of create() above is not stored.
                mAlertDialog = builder.show();
                // A tap outside the dialog no longer closes it, so a half-entered card is not lost
                // by a stray touch.
                mAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                // A null context reports the wrong-format result to the caller and shows no
                // dialog.
                callback.onFail(WebErrorCode.getIabWrongFormat()); /* context not found */
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the stored-card lookup and, for each outcome, fills the form, reattaches package name
     * and key, and opens the card screen. The reattach is needed because inputCompleteUserData and
     * inputSimpleUserData may swap mCardUser for another object that lacks them.
     */
    static void setViews(final Context context, final CardUser sampleCardUser, final String packageName, final String base64PublicKey, String hardwarekey, EnterCreditCardDialogCallback callback) {
        isExistCardUser(context, hardwarekey, mCreditCardInputLayout, mProgressBar, mCreditCardText, mEnterCreditCardEdit,
                mGoodThruEdit, mCvcEdit, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mTWBIDEdit, mInvoiceLayout, mConfirmButton, mCreditCardDelete,
                new IsExistCardUserCallback() {

                    @Override
                    public void onSuccess(IsExistCardUserResult result) {
                        // A stored card exists, so the delete link will show once
                        // setCreditCardOrInvoiceLayout runs.
                        mHaveCreditCardInfo = true;
                        // The stored card user becomes mCardUser inside inputCompleteUserData, and
                        // its love code decides which donation group is ticked.
                        inputCompleteUserData(context, result.getCardUser());
                        mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                    }

                    @Override
                    public void onNoCreditCardInfo(IsExistCardUserResult result) {
                        mHaveCreditCardInfo = false;
                        inputSimpleUserData(context, sampleCardUser);
                        mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                        // Ticks the first donation group and writes its fixed code into mCardUser.
                        // The success path skips this because inputCompleteUserData picks the
                        // group from the stored code.
                        setDonationInvoiceLayout(context, 0);
                    }

                    @Override
                    public void onFail(IabResult result) {
                        // On failure the form is filled as if no card were stored, but
                        // mHaveCreditCardInfo keeps the value show() seeded from
                        // isShowCreditCardDelete.
                        inputSimpleUserData(context, sampleCardUser);
                        mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                        setDonationInvoiceLayout(context, 0);
                    }

                    @Override
                    public void onPreExecute() {

                    }
                });
    }

    /**
     * Binds each view to its static field and attaches every listener. The listeners capture this
     * call's context, hardwarekey and callback, so a later show() must call findViews again to
     * rebind them. It ends by clearing the three card fields.
     */
    static void findViews(View v, final Context context, final String appPackageName, final String base64PublicKey, final String hardwarekey, EnterCreditCardDialogCallback callback) {

        ImageView imageClose = (ImageView) v.findViewById(R.id.imageview_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing here runs the dismiss listener set in show(), which cancels running
                // tasks.
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
            }
        });
        mDialogTitleText = (TextView) v.findViewById(R.id.textview_enter_credit_card_dialog_title);
        mCreditCardInputLayout = (RelativeLayout) v.findViewById(R.id.layout_content_02);
        mCreditCardText = (TextView) v.findViewById(R.id.textview_enter_credit_card);
        mCreditCardDelete = (TextView) v.findViewById(R.id.textview_delete);
        mImageLogo = (ImageView) v.findViewById(R.id.imageview_logo);
        mDelCreditCardContent = (TextView) v.findViewById(R.id.textview_delete_creditcard_content);

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner green by multiplying its drawable with the colour
        // resource.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
        mCreditCardLogo = (ImageView) v.findViewById(R.id.imageview_credit_card_logo);
        mEnterCreditCardEdit = (CreditCardEditText) v.findViewById(R.id.edittext_enter_credit_card);
        mGoodThruEdit = (GoodThruEditText) v.findViewById(R.id.edittext_good_thru);
        mCvcEdit = (CVCEditText) v.findViewById(R.id.edittext_cvc);
        mNameEdit = (EditText) v.findViewById(R.id.edittext_name);
        mTelEdit = (EditText) v.findViewById(R.id.edittext_tel);
        mEmailEdit = (EmailEditText) v.findViewById(R.id.edittext_email);
        mAddrEdit = (EditText) v.findViewById(R.id.edittext_addr);
        mTWBIDEdit = (TWBIDEditText) v.findViewById(R.id.edittext_twb_id);
        mConfirmButton = (Button) v.findViewById(R.id.button_confirm);
        mCancelButton = (Button) v.findViewById(R.id.button_cancel);
        mInvoiceTypeTypeLayout = (RelativeLayout) v.findViewById(R.id.layout_invoice_type);
        mInvoiceTypeText = (TextView) v.findViewById(R.id.textview_invoice_type);
        // Overwrites the lookup above; this view is the one the rest of the class shows and hides.
        mCreditCardInputLayout = (RelativeLayout) v.findViewById(R.id.layout_credit_card_input);
        mInvoiceLayout = (RelativeLayout) v.findViewById(R.id.layout_invoice);
        mInvoiceTypeSelText = (TextView) v.findViewById(R.id.textview_sel_invoice_type);
        mInvoiceTypeSelSpinner = (Spinner) v.findViewById(R.id.spinner_sel_invoice_type);

        mDonationInvoiceLayout = (LinearLayout) v.findViewById(R.id.layout_donation_invoice);
        mDonationInvoiceLayout_Group1 = (LinearLayout) v.findViewById(R.id.layout_donation_invoice_group1);
        mDonationInvoiceImageView_Group1 = (ImageView) v.findViewById(R.id.imageview_donation_invoice_group1);
        mDonationInvoiceLayout_Group2 = (LinearLayout) v.findViewById(R.id.layout_donation_invoice_group2);
        mDonationInvoiceImageView_Group2 = (ImageView) v.findViewById(R.id.imageview_donation_invoice_group2);
        mDonationInvoiceLayout_Group3 = (LinearLayout) v.findViewById(R.id.layout_donation_invoice_group3);
        mDonationInvoiceImageView_Group3 = (ImageView) v.findViewById(R.id.imageview_donation_invoice_group3);
        mDonationInvoiceLayout_Group4 = (LinearLayout) v.findViewById(R.id.layout_donation_invoice_group4);
        mDonationInvoiceImageView_Group4 = (ImageView) v.findViewById(R.id.imageview_donation_invoice_group4);
        mDonationInvoiceEdit_Group4 = (LoveCodeEditText) v.findViewById(R.id.edittext_donation_invoice_group4);
        // Keeps mCardUser's love code in step with the custom code field. The code is stored only
        // when isFormat passes, and any other text clears it to "", so the stored value is either
        // valid or empty. It runs whichever donation group is ticked.
        mDonationInvoiceEdit_Group4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher can fire from setText calls before mCardUser is assigned, so it is
                // skipped while mCardUser is null.
                if (mCardUser != null) {
                    if (mDonationInvoiceEdit_Group4.isFormat(context)) {
                        mCardUser.setLovecode(mDonationInvoiceEdit_Group4.getLoveCode());
                    } else {
                        mCardUser.setLovecode("");
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        mElectronicInvoiceLayout = (RelativeLayout) v.findViewById(R.id.layout_electronic_invoice);
        mElectronicInvoiceTypeText = (TextView) v.findViewById(R.id.textview_electronic_invoice_type);
        mElectronicInvoiceSelSpinner = (Spinner) v.findViewById(R.id.spinner_sel_electronic_invoice_type);
        mElectronicInvoiceMembersVehicleText = (TextView) v.findViewById(R.id.textview_members_vehicle);
        mElectronicInvoiceMobileBarCodeEdit = (MobileBarCodeEditText) v.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
        mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener is removed around setText because setText would fire onTextChanged
                // again and recurse. For example, typing "ab12" becomes "AB12" and the cursor
                // moves to position 4; upper-casing ASCII keeps the length, so the old length is a
                // valid cursor position.
                mElectronicInvoiceMobileBarCodeEdit.removeTextChangedListener(this);
                mElectronicInvoiceMobileBarCodeEdit.setText(s.toString().toUpperCase());
                mElectronicInvoiceMobileBarCodeEdit.setSelection(s.toString().length());
                mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO IMPL
            }

            @Override
            public void afterTextChanged(Editable s) {
                // NO IMPL
            }
        });
        mElectronicNaturalPersonCertificateEdit = (EditText) v.findViewById(R.id.edittext_electronic_natural_person_certificate);
        mElectronicNaturalPersonCertificateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same remove, upper-case and re-add pattern as the barcode field, so the
                // certificate value is held in upper case.
                mElectronicNaturalPersonCertificateEdit.removeTextChangedListener(this);
                mElectronicNaturalPersonCertificateEdit.setText(s.toString().toUpperCase());
                mElectronicNaturalPersonCertificateEdit.setSelection(s.toString().length());
                mElectronicNaturalPersonCertificateEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mObtainCertificationLayout = (RelativeLayout) v.findViewById(R.id.layout_obtain_certification_electronic);

        // Both spinner lists come from string-array resources, so their positions must stay in
        // step with the formula mappings in the listeners below.
        mInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
        mElectronicInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);

        ArrayAdapter<String> invoiceTypeSelSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mInvoiceTypeSelSpinnerArray);
        invoiceTypeSelSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mInvoiceTypeSelSpinner.setAdapter(invoiceTypeSelSpinnerAdapter);

        ArrayAdapter<String> electronicInvoiceTypeSelSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mElectronicInvoiceTypeSelSpinnerArray);
        electronicInvoiceTypeSelSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mElectronicInvoiceSelSpinner.setAdapter(electronicInvoiceTypeSelSpinnerAdapter);

        // Each change re-spaces the number and updates the card logo. Once isFormat passes, the
        // watcher reveals expiry and CVC, stores the number, moves focus to expiry and tries
        // verifyCredit, which does nothing until expiry and CVC are also stored.
        mEnterCreditCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                // adjustmentSpace receives the raw change positions so the widget can insert or
                // remove grouping spaces around the edit.
                mEnterCreditCardEdit.adjustmentSpace(s, start, before, count);
                mCreditCardLogo.setImageResource(mEnterCreditCardEdit.getCardLogo());
                if (mEnterCreditCardEdit.isFormat(context)) {

                    mGoodThruEdit.setVisibility(View.VISIBLE);
                    mCvcEdit.setVisibility(View.VISIBLE);
                    mCardUser.setCardno(mEnterCreditCardEdit.getCardno());
                    mGoodThruEdit.requestFocus();
                    mGoodThruEdit.setSelection(mGoodThruEdit.getText().length());
                    // With expiry and CVC already stored, as when the number is edited last, this
                    // call sends the request straight away.
                    verifyCredit(context, mCardUser, hardwarekey, mCreditCardInputLayout, mProgressBar, mCreditCardText, mEnterCreditCardEdit,
                            mGoodThruEdit, mCvcEdit, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mTWBIDEdit, mInvoiceTypeTypeLayout, mConfirmButton, callback,
                            new verifyCreditCallback() {

                                @Override
                                public void onSuccess(IabResult result) {
                                    // A verified card enables Confirm and moves focus to the buyer
                                    // name, which is the first field the card-screen Confirm
                                    // checks.
                                    mConfirmEnabled = true;
                                    mConfirmButton.setEnabled(mConfirmEnabled);
                                    mNameEdit.requestFocus();
                                    mNameEdit.setSelection(mNameEdit.getText().length());
                                }

                                @Override
                                public void onFail(IabResult result) {
                                    // Without a caller callback a failure is silent: no toast is
                                    // shown either.
                                    if (callback == null) {
                                        return;
                                    }
                                    // A null result is treated as a network exception, both for
                                    // the caller and for the toast text.
                                    if (result == null) {
                                        callback.onFail(WebErrorCode.getIabNetworkException());
                                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                                    } else {
                                        callback.onFail(result);
                                        Utility.showToast(context, result.getMessage());
                                    }
                                }
                            });
                } else {

                    // A number that fails isFormat is cleared from mCardUser, so a later
                    // verifyCredit call cannot send an outdated number.
                    mCardUser.setCardno("");
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each change is reformatted with a slash. A complete expiry is stored, focus moves to
        // CVC, and verification is tried in case number and CVC are already present.
        mGoodThruEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mGoodThruEdit.adjustmentSlash(s, start, before, count);
                if (mGoodThruEdit.isFormat(context)) {
                    // getExpire is the value held in mCardUser; verifyCredit later hands the
                    // caller getCompleteExpire instead.
                    mCardUser.setExpire(mGoodThruEdit.getExpire());
                    mCvcEdit.requestFocus();
                    verifyCredit(context, mCardUser, hardwarekey, mCreditCardInputLayout, mProgressBar, mCreditCardText, mEnterCreditCardEdit,
                            mGoodThruEdit, mCvcEdit, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mTWBIDEdit, mInvoiceTypeTypeLayout, mConfirmButton, callback,
                            new verifyCreditCallback() {

                                @Override
                                public void onSuccess(IabResult result) {

                                    mConfirmEnabled = true;
                                    mConfirmButton.setEnabled(mConfirmEnabled);
                                    mNameEdit.requestFocus();
                                    mNameEdit.setSelection(mNameEdit.getText().length());
                                }

                                @Override
                                public void onFail(IabResult result) {
                                    if (callback == null) {
                                        return;
                                    }
                                    if (result == null) {
                                        callback.onFail(WebErrorCode.getIabNetworkException());
                                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                                    } else {
                                        callback.onFail(result);
                                        Utility.showToast(context, result.getMessage());
                                    }
                                }
                            });
                } else {

                    // An incomplete expiry is cleared so verifyCredit's check on all three values
                    // fails until it is fixed.
                    mCardUser.setExpire("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // CVC is normally the last of the three values entered, so this watcher usually sends the
        // first verify request. Each keystroke that still passes isFormat starts another request.
        mCvcEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCvcEdit.isFormat(context)) {

                    mCardUser.setCvc2(mCvcEdit.getCvc2());
                    verifyCredit(context, mCardUser, hardwarekey, mCreditCardInputLayout, mProgressBar, mCreditCardText, mEnterCreditCardEdit,
                            mGoodThruEdit, mCvcEdit, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mTWBIDEdit, mInvoiceTypeTypeLayout, mConfirmButton, callback,
                            new verifyCreditCallback() {

                                @Override
                                public void onSuccess(IabResult result) {

                                    mConfirmEnabled = true;
                                    mConfirmButton.setEnabled(mConfirmEnabled);
                                    mNameEdit.requestFocus();
                                    mNameEdit.setSelection(mNameEdit.getText().length());
                                }

                                @Override
                                public void onFail(IabResult result) {
                                    if (callback == null) {
                                        return;
                                    }
                                    if (result == null) {
                                        callback.onFail(WebErrorCode.getIabNetworkException());
                                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                                    } else {
                                        callback.onFail(result);
                                        Utility.showToast(context, result.getMessage());
                                    }
                                }
                            });

                } else {
                    // An invalid CVC is cleared from mCardUser, which stops verifyCredit from
                    // sending it.
                    mCardUser.setCvc2("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // One button serves three screens; mShowMainLayoutFlag, set by
        // setCreditCardOrInvoiceLayout, decides which branch runs.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (mShowMainLayoutFlag == SHOW_INVOICE_LAYOUT) {//在SHOW_INVOICE_LAYOUT模式下

                    StoreDebugHelper.log(TAG, "mShowMainLayoutFlag == SHOW_INVOICE_LAYOUT");
                    // On the invoice screen, each formula checks its own input, writes it into
                    // mCardUser and returns to the card screen. A failed check sets an error on
                    // the field and stays on the invoice screen; a formula with no case does
                    // nothing.
                    switch (mCardUser.getFormula()) {

                        // This formula needs no extra input.
                        case 1:
                            setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            break;
                        case 3:
                            // The barcode is trimmed, must be non-empty and must pass isFormat;
                            // for example "  AB12 " is checked and stored as "AB12".
                            if (Utility.checkStringNotEmpty(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim())) {
                                if (mElectronicInvoiceMobileBarCodeEdit.isFormat(context)) {
                                    mCardUser.setPhoneBarCode(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim());
                                    setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                                } else {
                                    mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_format)));
                                }
                            } else {
                                mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                            }
                            break;
                        case 4:
                            // If mCardUser already holds a love code (kept valid-or-empty by the
                            // watcher, or set from a fixed group), the screen closes at once.
                            // Otherwise the custom field is checked and stored.
                            if (!InvoiceManager.checkLoveCodeNotEmpty(mCardUser)) {
                                String loveCode = mDonationInvoiceEdit_Group4.getLoveCode();
                                if (mDonationInvoiceEdit_Group4.isFormat(context)) {
                                    mCardUser.setLovecode(loveCode);
                                    setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                                } else {
                                    mDonationInvoiceEdit_Group4.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_lovecode)));
                                }
                            } else {
                                setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            }
                            break;
                        case 5:
                            // The tax ID must be non-empty and valid here, but it is only checked,
                            // not stored. The card-screen Confirm copies it into mCardUser.
                            if (mTWBIDEdit.getText().length() > 0) {
                                if (!mTWBIDEdit.isFormat(context)) {
                                    mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));
                                } else {
                                    setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                                }

                            } else {
                                mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));
                            }
                            break;
                        case 2:
                            // The certificate only has to be non-empty; it is stored untrimmed, as
                            // upper-cased by its watcher.
                            if (Utility.checkStringNotEmpty(mElectronicNaturalPersonCertificateEdit.getText().toString())) {
                                mCardUser.setCitizenDigitalCertificate(mElectronicNaturalPersonCertificateEdit.getText().toString());
                                setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            } else {
                                mElectronicNaturalPersonCertificateEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                            }
                            break;
                        default:

                            break;
                    }
                } else if (mShowMainLayoutFlag == SHOW_CREDIT_CARD_LAYOUT) {

                    // Buyer fields are checked in order: name, phone, email, address. The first
                    // empty or invalid one stops the press, so fields after it keep whatever
                    // mCardUser held before.
                    if (!Utility.checkStringNotEmpty(mNameEdit.getText().toString())) {
                        mNameEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    } else {
                        mCardUser.setBuyer(mNameEdit.getText().toString());
                    }

                    if (!Utility.checkStringNotEmpty(mTelEdit.getText().toString())) {
                        mTelEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    } else {
                        mCardUser.setMobile(mTelEdit.getText().toString());
                    }

                    if (!Utility.checkStringNotEmpty(mEmailEdit.getText().toString())) {
                        mEmailEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    } else if (!mEmailEdit.isFormat(context)) {
                        return;
                    } else {
                        mCardUser.setEmail(mEmailEdit.getText().toString());
                    }


                    if (!Utility.checkStringNotEmpty(mAddrEdit.getText().toString())) {
                        mAddrEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    } else {
                        mCardUser.setInvoiceAddr(mAddrEdit.getText().toString());
                    }

                    // Only formula 5 keeps a company number. An empty field passes, because the
                    // error needs both a failed format and non-empty text, so "" is stored. Any
                    // other formula clears it.
                    if (mCardUser.getFormula() == 5) {
                        if (!(mTWBIDEdit.isFormat(context)) && mTWBIDEdit.getText().length() > 0) {
                            mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));
                            return;
                        } else {
                            mCardUser.setCompanyNo(mTWBIDEdit.getText().toString());
                        }
                    } else {
                        mCardUser.setCompanyNo("");
                    }

                    // Sends the buyer settings. On success the caller gets mCardUser and the
                    // dialog closes; verifyBuyerSetting shows its own toasts and handles the
                    // progress view.
                    verifyBuyerSetting(context, hardwarekey, mCardUser, mCreditCardInputLayout, mProgressBar, new VerifyBuyerSettingCallback() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onSuccess(VerifyBuyerSettingResult result) {
                            if (callback != null)
                                callback.onSuccess(mCardUser);

                            if (mAlertDialog != null)
                                mAlertDialog.dismiss();
                        }

                        @Override
                        public void onFail(IabResult result) {
                            if (result != null)
                                Utility.showToast(context, result.getMessage());
                        }
                    });
                } else if (mShowMainLayoutFlag == SHOW_DEL_CREDIT_CARD_LAYOUT) {//刪除信用卡模式按下確認

                    // Asks the backend to delete the stored card. The progress view replaces both
                    // the delete text and the input layout while the request runs.
                    ResetPaySettingTask(context, hardwarekey, new ResetPaySettingCallback() {
                        @Override
                        public void onPreExecute() {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mDelCreditCardContent.setVisibility(View.GONE);
                            mCreditCardInputLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSuccess(ResetPaySettingResult result) {

                            // After a delete, the caller is told through onRemoveCreditCard and
                            // the dialog closes. Before that, the card screen is restored, Confirm
                            // is set from mConfirmEnabled again, and a toast is shown.
                            mEnterCreditCardEdit.requestFocus();
                            mProgressBar.setVisibility(View.GONE);
                            setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            Utility.showToast(context, R.string.store_sdk_delete_success);
                            if (callback != null) {
                                callback.onRemoveCreditCard();
                            }
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(IabResult result) {
                            mProgressBar.setVisibility(View.GONE);
                            mDelCreditCardContent.setVisibility(View.VISIBLE);
                            mEnterCreditCardEdit.requestFocus();
                            // A null result or an empty message falls back to the generic
                            // request-failure text.
                            if (result == null || !Utility.checkStringNotEmpty(result.getMessage())) {
                                Utility.showToast(context, R.string.store_sdk_web_request_fail);
                            } else {
                                Utility.showToast(context, result.getMessage());
                            }
                        }
                    });
                }
            }
        });

        // Opens the invoice screen and redraws it for mCardUser's current formula. Any error left
        // on the tax ID field from a card-screen Confirm is cleared.
        mInvoiceTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCreditCardOrInvoiceLayout(context, SHOW_INVOICE_LAYOUT);
                setInvoiceLayout(context, mCardUser);
                mTWBIDEdit.setError(null);
            }
        });

        // Maps the chosen position to a formula only when it differs from the position
        // InvoiceManager derives from mCardUser. When setInvoiceLayout reselects the matching
        // position, this check leaves the formula untouched, so a finer value chosen on the
        // electronic spinner is not reset.
        mInvoiceTypeSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sets the same position again with animation; Spinner does not fire another
                // selection event for an unchanged position.
                mInvoiceTypeSelSpinner.setSelection(position, true);
                int oldType=InvoiceManager.getInvoiceTypeInt(context,mCardUser);
                if(oldType!=position) {
                    switch (position) {
                        case 0:
                            mCardUser.setFormula(4);
                            setInvoiceLayout(context, mCardUser);
                            break;
                        case 1:
                            mCardUser.setFormula(1);
                            setInvoiceLayout(context, mCardUser);
                            break;
                        case 2:
                            mCardUser.setFormula(5);
                            setInvoiceLayout(context, mCardUser);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Unlike the type spinner, there is no comparison here. Every selection event, including
        // one from a setSelection call elsewhere that changes the position, rewrites mCardUser's
        // formula from InvoiceManager's mapping and redraws the invoice section.
        mElectronicInvoiceSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mElectronicInvoiceSelSpinner.setSelection(position, false);
                int formula =InvoiceManager.getElectronicInvoiceByUI(context, position);
                mCardUser.setFormula(formula);
                setInvoiceLayout(context, mCardUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The four donation rows select groups 0 to 3 in setDonationInvoiceLayout, which ticks
        // that row and writes its code into mCardUser.
        mDonationInvoiceLayout_Group1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDonationInvoiceLayout(context, 0);
            }
        });

        mDonationInvoiceLayout_Group2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDonationInvoiceLayout(context, 1);
            }
        });

        mDonationInvoiceLayout_Group3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDonationInvoiceLayout(context, 2);
            }
        });

        mDonationInvoiceLayout_Group4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDonationInvoiceLayout(context, 3);
            }
        });

        // Cancel is visible only on the delete screen. It cancels a running reset request, hides
        // the progress view and returns to the card screen without deleting anything.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mResetPaySettingTask!=null&&mResetPaySettingTask.getStatus()== AsyncTask.Status.RUNNING){
                    mResetPaySettingTask.cancel(true);
                }
                mProgressBar.setVisibility(View.GONE);
                mEnterCreditCardEdit.requestFocus();
                setCreditCardOrInvoiceLayout(context, SHOW_CREDIT_CARD_LAYOUT);
            }
        });

        // Switches to the delete-confirmation screen; the actual delete runs only when Confirm is
        // pressed there.
        mCreditCardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCreditCardOrInvoiceLayout(context, SHOW_DEL_CREDIT_CARD_LAYOUT);
            }
        });

        // Clearing the card fields fires their watchers, which write "" into mCardUser's number,
        // expiry and CVC. This is why show() creates mCardUser before calling findViews.
        mEnterCreditCardEdit.setText("");
        mGoodThruEdit.setText("");
        mCvcEdit.setText("");
    }

    /**
     * Fills the form from a stored card user and makes it mCardUser. Order matters:
     * setDonationInvoiceLayout and the love code watcher write into mCardUser, which is still the
     * previous object until the assignment near the end. The stored user's own love code is
     * changed only when it was empty.
     */
    public static void inputCompleteUserData(Context context, CardUser cardUser) {
        mNameEdit.setText(cardUser.getBuyer());
        mTelEdit.setText(cardUser.getMobile());
        mEmailEdit.setText(cardUser.getEmail());
        mAddrEdit.setText(cardUser.getInvoiceAddr());
        mTWBIDEdit.setText(cardUser.getCompanyNo());
        mGoodThruEdit.setVisibility(View.VISIBLE);
        mCvcEdit.setVisibility(View.VISIBLE);
        mEnterCreditCardEdit.requestFocus();
        // The three fixed codes tick donation groups 0, 1 and 2. Any other non-empty code goes
        // into the custom field and ticks group 3. For example "1234" fills the field and selects
        // group 3.
        if (Utility.checkStringNotEmpty(cardUser.getLovecode())) {
            if (cardUser.getLovecode().equals("8585")) {
                setDonationInvoiceLayout(context, 0);
            } else if (cardUser.getLovecode().equals("5299")) {
                setDonationInvoiceLayout(context, 1);
            } else if (cardUser.getLovecode().equals("9527")) {
                setDonationInvoiceLayout(context, 2);
            } else {
                mDonationInvoiceEdit_Group4.setText(cardUser.getLovecode());
                setDonationInvoiceLayout(context, 3);
            }
        } else {
            // A stored user without a love code gets the first fixed code, so the donation screen
            // has a ticked choice.
            cardUser.setLovecode("8585");
            setDonationInvoiceLayout(context, 0);
        }
        mElectronicInvoiceMobileBarCodeEdit.setText(cardUser.getPhoneBarCode());
        mElectronicNaturalPersonCertificateEdit.setText(cardUser.getCitizenDigitalCertificate());

        // The spinners are set without animation from InvoiceManager's reading of the stored user,
        // before that user becomes mCardUser.
        mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), false);
        mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
        // From here on every watcher and Confirm step writes into the stored user;
        // setInvoiceLayout then shows the section for its formula.
        mCardUser = cardUser;
        setInvoiceLayout(context, cardUser);
    }

    /**
     * Fills the form when no stored card is used. A non-null sample supplies phone, email and
     * address and becomes mCardUser, but its name is not copied. A null sample clears those four
     * fields and keeps the CardUser created in show().
     */
    public static void inputSimpleUserData(Context context, CardUser cardUser) {
        if (cardUser != null) {
            mTelEdit.setText(cardUser.getMobile());
            mEmailEdit.setText(cardUser.getEmail());
            mAddrEdit.setText(cardUser.getInvoiceAddr());
            mCardUser = cardUser;
        } else {
            mNameEdit.setText("");
            mTelEdit.setText("");
            mEmailEdit.setText("");
            mAddrEdit.setText("");
        }

        // Electronic invoice inputs and both spinners return to InvoiceManager's defaults for a
        // null user, whatever the sample held.
        mElectronicInvoiceMobileBarCodeEdit.setText("");
        mElectronicNaturalPersonCertificateEdit.setText("");
        mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context,null), false);
        mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context,null), false);
        mEnterCreditCardEdit.requestFocus();

        // These resets apply to whichever object mCardUser now is. The address field keeps its
        // text even though mCardUser's address is cleared; the card-screen Confirm copies the
        // field back. The formula is set to 1 and the love code to the first fixed code.
        mCardUser.setPhoneBarCode("");
        mCardUser.setCitizenDigitalCertificate("");
        mCardUser.setInvoiceAddr("");
        mCardUser.setFormula(1);
        checkKBikeDefaultInvoice();
        mCardUser.setLovecode("8585");
        setInvoiceLayout(context, mCardUser);
    }

    /**
     * 發票類型為 -2 時改為捐贈發票(4)
      */
    public static void checkKBikeDefaultInvoice() {
        // Only the exact value -2 is rewritten; other values of zero or below are left as they
        // are, and setInvoiceLayout changes nothing for them.
        if (mCardUser != null && mCardUser.getFormula() == -2) {
            mCardUser.setFormula(4);
        }
    }

    /**
     * 驗證信用卡基本資料正確性(卡號、有效期限、CVC2)的回呼
     */
    public interface verifyCreditCallback {
        /**
         * Called after the card check passes and the invoice lookup finds no stored invoice; the
         * field watchers use it to enable Confirm.
         */
        void onSuccess(IabResult result);

        /**
         * Called when the card check fails, with a network-exception result in place of null. From
         * the invoice lookup it is reached only when there is no caller callback.
         */
        void onFail(IabResult result);
    }

    /**
     * Runs only when cardUser holds a non-empty number, expiry and CVC. The first task checks the
     * card; only a non-null result whose isSuccess is true starts the invoice lookup. If an
     * invoice is stored, the caller receives a merged card user and the dialog closes; if not, the
     * dialog switches to the buyer fields.
     */
    private static void verifyCredit(Context context, CardUser cardUser, String hardwarekey, RelativeLayout content01, ProgressBar progressBar,
                                     TextView creditCard, CreditCardEditText enterCreditCard, GoodThruEditText goodThru, CVCEditText cvc2, EditText name,
                                     EditText tel, EmailEditText email, EditText addr, TWBIDEditText companyNo, RelativeLayout typeLayout, Button btnConfirm, EnterCreditCardDialogCallback callback,
                                     verifyCreditCallback mCallback) {

        if (cardUser != null && Utility.checkStringNotEmpty(cardUser.getCardno()) && Utility.checkStringNotEmpty(cardUser.getExpire()) &&
                Utility.checkStringNotEmpty(cardUser.getCvc2())) {

            mVerifyCreditAsyncTask = LocalkingHelper.verifyCreditTask(context, cardUser, hardwarekey, new VerifyCreditResult.WebTaskCallback() {
                @Override
                public void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                    content01.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(IabResult iabResult) {
                    if (iabResult != null) {
                        if (iabResult.isSuccess()) {
                            // The new task is kept in mIsExistInvoiceTask so dismissing the dialog
                            // can cancel it.
                            mIsExistInvoiceTask = LocalkingHelper.isExistInvoiceTask(context, hardwarekey, new IsExistInvoiceCallback() {

                                @Override
                                public void onPreExecute() {
                                    progressBar.setVisibility(View.VISIBLE);
                                    content01.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onSuccess(IsExistInvoiceResult result) {
                                    StoreDebugHelper.log(TAG,"有發票資料,結束更改信用卡資訊頁,並將更新後的信用卡資料回傳到商品購買頁");
                                    if (callback != null && result != null) {
                                        if ((callback != null)) {
                                            // Starts from the backend's stored user and overlays
                                            // the locally entered number, CVC, full expiry and
                                            // company number, so the caller gets both the stored
                                            // invoice data and the new card.
                                            CardUser newUser = result.getCardUser();
                                            newUser.setCardno(cardUser.getCardno());
                                            newUser.setCvc2(cardUser.getCvc2());
                                            newUser.setExpire(cardUser.getCompleteExpire());
                                            newUser.setCompanyNo(cardUser.getCompanyNo());
                                            callback.onSuccess(newUser);
                                            Utility.showToast(context, R.string.store_sdk_update_success);
                                        }
                                        if (mAlertDialog != null) {
                                            mAlertDialog.dismiss();
                                        }
                                    }
                                }

                                // No stored invoice: the card is new, so the card inputs collapse
                                // into a masked summary text and the buyer and invoice fields
                                // appear. mCallback then enables Confirm for the buyer-settings
                                // step.
                                @Override
                                public void onNotExistInvoice(IsExistInvoiceResult result) {
                                    StoreDebugHelper.log(TAG,"這次應該是第一次輸入信用卡資料沒有在後端暫存發票資料");
                                    mCreditCardDelete.setVisibility(View.GONE);
                                    mCardUser = cardUser;
                                    // Card type and message come from the entered number, as the
                                    // logo text and the masked sample number.
                                    mCardUser.setCardtype(cardUser.getCardLogoText());
                                    mCardUser.setCardmsg(cardUser.getCreditCardSampleNumber());
                                    progressBar.setVisibility(View.GONE);
                                    content01.setVisibility(View.VISIBLE);
                                    creditCard.setText(cardUser.getCreditCardSampleNumber());
                                    enterCreditCard.setVisibility(View.GONE);
                                    goodThru.setVisibility(View.GONE);
                                    cvc2.setVisibility(View.GONE);
                                    name.setVisibility(View.VISIBLE);
                                    tel.setVisibility(View.VISIBLE);
                                    email.setVisibility(View.VISIBLE);
                                    typeLayout.setVisibility(View.VISIBLE);
                                    addr.setVisibility(View.VISIBLE);
                                    companyNo.setVisibility(View.VISIBLE);
                                    btnConfirm.setClickable(true);
                                    if (mCallback != null)
                                        mCallback.onSuccess(iabResult);
                                }

                                @Override
                                public void onFail(IabResult result) {
                                    progressBar.setVisibility(View.GONE);
                                    content01.setVisibility(View.VISIBLE);
                                    // The caller's callback takes precedence. mCallback, and with
                                    // it the watchers' toast, runs only when there is no caller
                                    // callback.
                                    if(callback!=null) {
                                        if (result == null) {
                                            callback.onFail(WebErrorCode.getIabNetworkException());
                                        } else {
                                            callback.onFail(result);
                                        }
                                    }else if(mCallback!=null){
                                        mCallback.onFail(result);
                                    }
                                }
                            });

                           // Runs on a newly created cached pool rather than AsyncTask's default
                           // serial executor, so it does not queue behind other AsyncTasks.
                           mIsExistInvoiceTask.executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }
                }

                @Override
                public void onFail(IabResult iabResult) {
                    // Restores the input layout so the user can correct the card.
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        if (iabResult == null)
                            mCallback.onFail(WebErrorCode.getIabNetworkException());
                        else
                            mCallback.onFail(iabResult);
                    }
                }
            });
            // The helper returns the task unstarted; it is started only while still PENDING,
            // because executing an AsyncTask twice throws.
            if (mVerifyCreditAsyncTask!=null&&mVerifyCreditAsyncTask.getStatus() == AsyncTask.Status.PENDING)
                mVerifyCreditAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Switches between the card, invoice and delete screens and records the choice in
     * mShowMainLayoutFlag for the Confirm button. The invoice screen leaves Confirm's enabled
     * state as the card screen set it. The delete screen forces Confirm on and shows Cancel, and
     * returning to the card screen applies mConfirmEnabled again.
     */
    private static void setCreditCardOrInvoiceLayout(Context context, int layoutType) {

        mShowMainLayoutFlag = layoutType;
        if (layoutType == SHOW_CREDIT_CARD_LAYOUT) {
            mConfirmButton.setEnabled(mConfirmEnabled);
            mDelCreditCardContent.setVisibility(View.GONE);
            if (mHaveCreditCardInfo) {
            mCreditCardDelete.setVisibility(View.VISIBLE);
            }else{
            mCreditCardDelete.setVisibility(View.GONE);
            }

            mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
            // The invoice label shows the current formula's text, underlined through HTML, and is
            // tapped to open the invoice screen.
            String text = InvoiceManager.getFormulaString(context, mCardUser);
            mInvoiceTypeText.setText(Html.fromHtml("<u>" + text + "</u>"));
            mCreditCardInputLayout.setVisibility(View.VISIBLE);
            mInvoiceLayout.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mImageLogo.setVisibility(View.VISIBLE);
        } else if (SHOW_INVOICE_LAYOUT == layoutType) {
            mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));
            mDelCreditCardContent.setVisibility(View.GONE);
            mCreditCardInputLayout.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mInvoiceLayout.setVisibility(View.VISIBLE);
            mImageLogo.setVisibility(View.VISIBLE);
        } else if (SHOW_DEL_CREDIT_CARD_LAYOUT == layoutType) {
            mConfirmButton.setEnabled(true);
            mCreditCardDelete.setVisibility(View.GONE);
            mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_delete_creditcard_title));
            mCreditCardInputLayout.setVisibility(View.INVISIBLE);
            mInvoiceLayout.setVisibility(View.GONE);
            mDelCreditCardContent.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mImageLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the invoice inputs for the given user's formula. Values of zero or below, or any
     * formula without a case, change nothing. Formulas 1, 2 and 3 use the electronic section: 1
     * shows only the members text, 3 shows the barcode field and 2 the certificate field. Formula
     * 4 shows the donation groups and 5 the certification layout.
     */
    private static void setInvoiceLayout(Context context, CardUser cardUser) {

        if (cardUser.getFormula() > 0) {
            switch (cardUser.getFormula()) {
                case 1:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
                    break;
                case 3:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);
                    mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.VISIBLE);
                    // Focus moves into the barcode field with the cursor at its end, ready for
                    // typing.
                    mElectronicInvoiceMobileBarCodeEdit.requestFocus();
                    mElectronicInvoiceMobileBarCodeEdit.setSelection(mElectronicInvoiceMobileBarCodeEdit.getText().length());
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
                    break;
                case 4:
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser));
                    mDonationInvoiceLayout.setVisibility(View.VISIBLE);
                    mElectronicInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser));
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);
                    mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.VISIBLE);
                    mElectronicNaturalPersonCertificateEdit.requestFocus();
                    mElectronicNaturalPersonCertificateEdit.setSelection(mElectronicNaturalPersonCertificateEdit.getText().length());
                    break;
            }
        }
    }

    /**
     * Hides all four ticks, then shows the chosen one and writes its code into mCardUser. Group 3
     * takes the custom field's raw text without a format check, which Confirm applies later. A
     * group outside 0 to 3 leaves every tick hidden and the code unchanged.
     */
    private static void setDonationInvoiceLayout(Context context, int group) {

        mDonationInvoiceImageView_Group1.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group2.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group3.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group4.setVisibility(View.INVISIBLE);

        switch (group) {
            case 0:
                mCardUser.setLovecode("8585");
                mDonationInvoiceImageView_Group1.setVisibility(View.VISIBLE);
                break;
            case 1:
                mCardUser.setLovecode("5299");
                mDonationInvoiceImageView_Group2.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCardUser.setLovecode("9527");
                mDonationInvoiceImageView_Group3.setVisibility(View.VISIBLE);
                break;
            case 3:
                mCardUser.setLovecode(mDonationInvoiceEdit_Group4.getText().toString());
                mDonationInvoiceImageView_Group4.setVisibility(View.VISIBLE);
                mDonationInvoiceEdit_Group4.requestFocus();
                mDonationInvoiceEdit_Group4.setSelection(mDonationInvoiceEdit_Group4.getText().length());
                break;

        }
    }


    /**
     * 是否存有信用卡資料
     */
    private static void isExistCardUser(Context context, String hardwarekey, RelativeLayout content01, ProgressBar progressBar,
                                        TextView creditCard, CreditCardEditText enterCreditCard, GoodThruEditText goodThru, CVCEditText cvc2, EditText name,
                                        EditText tel, EmailEditText email, EditText addr, TWBIDEditText companyNo, RelativeLayout typeLayout, Button confirm, TextView deleteCard, IsExistCardUserCallback callback) {

        StoreDebugHelper.log(TAG,"isExistCardUser()");

        if (context == null || !Utility.checkStringNotEmpty(hardwarekey))
            return;

        IsExistCardUserTask(context, hardwarekey, new IsExistCardUserCallback() {

            @Override
            public void onPreExecute() {
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.VISIBLE);
                    content01.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSuccess(IsExistCardUserResult result) {

                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                    // The delete link is shown as soon as a stored card is found, before the
                    // caller's handler runs.
                    deleteCard.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    // A success without a card user is reported as a network failure, so
                    // callback.onSuccess always receives a user.
                    if (result != null && result.getCardUser() != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(WebErrorCode.getIabNetworkException());
                    }
                }

            }

            @Override
            public void onNoCreditCardInfo(IsExistCardUserResult result) {
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    if (result != null) {
                        callback.onNoCreditCardInfo(result);
                    } else {
                        callback.onFail(WebErrorCode.getIabNetworkException());
                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                    }
                }
            }

            @Override
            public void onFail(IabResult result) {
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                }
                // IsExistCardUserTask has already toasted the server message before this runs. A
                // null result gets the network-exception toast and returns early; otherwise the
                // result's own message is toasted again after forwarding.
                if (callback != null) {
                    if (result == null) {
                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                        callback.onFail(WebErrorCode.getIabNetworkException());
                        return;
                    } else {
                        callback.onFail(result);
                    }

                    Utility.showToast(context, result.getMessage());
                }

            }
        });
    }

    /**
     * Sends the buyer and invoice settings in cardUser. An absent context or empty hardwarekey
     * returns without any callback, so Confirm then has no visible effect. The task is kept so
     * dismissing the dialog can cancel it.
     */
    private static void verifyBuyerSetting(Context context, String hardwarekey, CardUser cardUser,
                                           RelativeLayout content01, ProgressBar progressBar, VerifyBuyerSettingCallback callback) {
        if (context == null || !Utility.checkStringNotEmpty(hardwarekey))
            return;

        mVerifyBuyerSettingAsyncTask = LocalkingHelper.verifyBuyerSettingTask(context, cardUser, hardwarekey, new VerifyBuyerSettingCallback() {
            @Override
            public void onPreExecute() {
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.VISIBLE);
                    content01.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSuccess(VerifyBuyerSettingResult result) {
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    // The success toast is shown only when there is a callback to notify.
                    Utility.showToast(context, R.string.store_sdk_update_success);
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onFail(IabResult result) {
                if (callback != null) {
                    if (result != null) {
                        Utility.showToast(context, result.getMessage());
                        callback.onFail(result);
                    } else {
                        callback.onFail(WebErrorCode.getIabNetworkException());
                        Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                    }
                }
                // The progress view is cleared after the caller's failure handler runs, and only
                // while the dialog is still showing.
                if (checkDialogIsShowing()) {
                    progressBar.setVisibility(View.GONE);
                    content01.setVisibility(View.VISIBLE);
                }
            }
        });

        mVerifyBuyerSettingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Async callbacks use this to avoid changing views after the dialog has been closed.
     */
    private static boolean checkDialogIsShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }
    /**
     * Runs the stored-card lookup off the main thread and routes by result code: 1 goes to
     * onSuccess, -2 or -9 to onNoCreditCardInfo, and any other code toasts the server message and
     * goes to onFail with its IabResult. The task is not kept in a field, so the dismiss listener
     * cannot cancel it.
     */
    public  static void IsExistCardUserTask(final Context context, final String hardwarekey, final IsExistCardUserCallback callback) {
        AsyncTask<Object, Object, IsExistCardUserResult> isExistCardUserTask = new AsyncTask<Object, Object, IsExistCardUserResult>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.onPreExecute();
            }

            @Override
            protected IsExistCardUserResult doInBackground(Object... params) {
                IsExistCardUserResult result = WebAgent.isExistCardUser(context, hardwarekey);
                return result;
            }

            @Override
            protected void onPostExecute(IsExistCardUserResult result) {
                super.onPostExecute(result);

                if (result.getResultCode() == 1) {
                    callback.onSuccess(result);
                } else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
                    callback.onNoCreditCardInfo(result);
                } else {
                    Utility.showToast(context, result.getResultMessage());
                    callback.onFail(result.getIabResult());
                }

            }
        };

        isExistCardUserTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

/**
 * Asks the backend to delete the stored card number. The task is kept in mResetPaySettingTask so
 * the dismiss listener and Cancel can cancel it; a cancelled AsyncTask goes to onCancelled instead
 * of onPostExecute, so neither callback fires.
 */
public  static void ResetPaySettingTask(final Context context, final String hardwarekey, final ResetPaySettingCallback callback){
    mResetPaySettingTask = new AsyncTask<Object, Object, ResetPaySettingResult>() {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onPreExecute();
        }

        @Override
        protected ResetPaySettingResult doInBackground(Object ... params) {
            // If cancelled before the request starts, no request is sent; the null return is never
            // passed to onPostExecute.
            if(isCancelled()){
                return null;
            }
            ResetPaySettingResult resetPaySettingResult = WebAgent.resetPaySetting(context, hardwarekey, ResetPaySetting.SET_DEL_CARD_NUMBER);
            return resetPaySettingResult;
        }

        @Override
        protected void onPostExecute(ResetPaySettingResult resetPaySettingResult) {
            super.onPostExecute(resetPaySettingResult);
            // Only result code 1 counts as a successful delete; any other code is passed on as its
            // IabResult.
            if (resetPaySettingResult.getResultCode() == 1) {
                callback.onSuccess(resetPaySettingResult);
            } else {
                callback.onFail(resetPaySettingResult.getIabResult());
            }
        }
    };
    if(mResetPaySettingTask.getStatus()== AsyncTask.Status.PENDING) {
        mResetPaySettingTask.executeOnExecutor(Executors.newCachedThreadPool());
    }
}

}
