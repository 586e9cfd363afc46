/*
 * Collects buyer details (name, phone, email, address, optional company number) and an invoice
 * choice for a virtual-account payment in a modal Android dialog, then submits them for
 * verification. show() inflates the layout, findViews() binds every widget and listener into
 * static fields, and setViews() starts a background lookup whose outcome fills the form from a
 * stored card user or resets it to defaults. All state is static and shared across calls:
 * mCardUser is the single record every listener edits, and mShowMainLayoutFlag tells the confirm
 * button whether it is validating the invoice page or the buyer page. On the buyer page, confirm
 * checks each field, runs the buyer-setting verification task, and on success hands mCardUser to
 * the caller's callback and dismisses the dialog.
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
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistVirtualCardCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.InvoiceManager;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

import java.util.concurrent.Executors;

/**
 * Holds only static members, so at most one set of bound widgets and one card user exist at a
 * time; a second show() rebinds every field to the new layout.
 */
public class EnterVirtualAccountDialog {
    private static final String TAG = "EnterVirtualAccountDialog";

    static TextView mDialogTitleText, mCreditCardText;
    static EditText mNameEdit, mTelEdit, mAddrEdit;
    static EmailEditText mEmailEdit;
    static TWBIDEditText mTWBIDEdit;
    static Button mConfirmButton;
    static RelativeLayout mCreditCardInputLayout, mInvoiceTypeTypeLayout, mObtainCertificationLayout;
    /**
     * The record that every listener, validator and layout method reads and writes; it is replaced
     * wholesale when stored or sample data is loaded.
     */
    static CardUser mCardUser;
    /**
     * Set from builder.show(); checkDialogIsShowing() consults it before any task callback touches
     * the views.
     */
    static AlertDialog mAlertDialog;
    static TextView mInvoiceTypeText, mInvoiceTypeSelText, mElectronicInvoiceTypeText, mElectronicInvoiceMembersVehicleText;
    static ProgressBar mProgressBar;
    static Spinner mInvoiceTypeSelSpinner, mElectronicInvoiceSelSpinner;
    static LinearLayout mDonationInvoiceLayout, mDonationInvoiceLayout_Group1, mDonationInvoiceLayout_Group2, mDonationInvoiceLayout_Group3, mDonationInvoiceLayout_Group4;
    static ImageView mDonationInvoiceImageView_Group1, mDonationInvoiceImageView_Group2, mDonationInvoiceImageView_Group3, mDonationInvoiceImageView_Group4;
    static LoveCodeEditText mDonationInvoiceEdit_Group4;
    static MobileBarCodeEditText mElectronicInvoiceMobileBarCodeEdit;

    static EditText mElectronicNaturalPersonCertificateEdit;
    static RelativeLayout mElectronicInvoiceLayout, mInvoiceLayout;
    static String[] mInvoiceTypeSelSpinnerArray, mElectronicInvoiceTypeSelSpinnerArray;
    /**
     * Kept so the dismiss listener can cancel a verification still in flight.
     */
    static AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;
    /**
     * Holds SHOW_USER_DATE_LAYOUT or SHOW_INVOICE_LAYOUT; the confirm button branches on it, so it
     * must always match the page that is visible.
     */
    static int mShowMainLayoutFlag;
    static final int SHOW_USER_DATE_LAYOUT = 0;
    static final int SHOW_INVOICE_LAYOUT = 1;

    public interface AlertDialogCallback {
        void dismissCallback();
    }

    /**
     * Convenience overload with no sample user, so a failed or empty lookup clears the buyer
     * fields instead of copying sample values.
     */
    public static void show(final Context context, String packageName, String base64PublicKey, String hardwareKey, EnterVirtualCardDialogCallback callback) {
        show(context, null, packageName, base64PublicKey, hardwareKey, callback);
    }

    /**
     * Inflates and shows the dialog, then lets the asynchronous lookup started in setViews decide
     * what the form shows; the caller hears back only through callback.onSuccess after a verified
     * confirm, or onFail when context is null.
     */
    public static void show(final Context context, CardUser sampleCardUser, String packageName, String base64PublicKey, String hardwareKey, EnterVirtualCardDialogCallback callback) {
        try {
            if (context != null) {
                //localking跳轉過來或是dialog未顯示
                if (!PackageName.isAutoKing(context) && mAlertDialog != null && mAlertDialog.isShowing()) {
                    //localking未跳轉過來且dialog有存在
                    return;
                }
                // Must run before findViews, which reads the phone barcode, certificate and
                // formula of mCardUser to seed its widgets and spinners.
                mCardUser = new CardUser();
                mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                View view = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_enter_virtual_account, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);

                // findViews has to come first: setViews' callbacks write into the static widget
                // fields it binds.
                findViews(view, context, sampleCardUser, packageName, base64PublicKey, hardwareKey, callback);
                setViews(context, sampleCardUser, packageName, base64PublicKey, hardwareKey, callback);

                builder.setView(view);
                // Dismissal by any route (back key, or dismiss after a successful verification)
                // passes through here.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // Only a task whose status is RUNNING is cancelled; a finished task is
                        // left alone.
                        if (mVerifyBuyerSettingAsyncTask != null && mVerifyBuyerSettingAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mVerifyBuyerSettingAsyncTask.cancel(true);
                        }
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                        }
                    }
                });
                builder.create();
                // builder.show() both creates and displays the dialog, and its return value
                // becomes the dialog that checkDialogIsShowing() checks.
                mAlertDialog = builder.show();
                // Touching outside no longer closes the dialog, so a stray tap cannot discard the
                // typed data.
                mAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                // A null context reports a wrong-format result to the caller instead of showing
                // anything.
                callback.onFail(WebErrorCode.getIabWrongFormat());
            }

        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so show() never throws to its
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Copies a stored card user into every buyer and invoice field, selects the matching donation
     * group, and then adopts that record as mCardUser.
     */
    public static void inputCompleteUserData(Context context, CardUser cardUser) {
        mNameEdit.setText(cardUser.getBuyer());
        mTelEdit.setText(cardUser.getMobile());
        mEmailEdit.setText(cardUser.getEmail());
        mAddrEdit.setText(cardUser.getInvoiceAddr());
        mTWBIDEdit.setText(cardUser.getCompanyNo());

        // Select the donation group matching the stored love code
        if (Utility.checkStringNotEmpty(cardUser.getLovecode())) {
            // Three fixed codes map to donation groups 0 to 2; any other non-empty code, e.g.
            // "123", is written into the custom edit box first and group 3 is chosen, whose
            // handler then reads "123" back from that box.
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
            // A stored user without a love code defaults to the first group's code.
            cardUser.setLovecode("8585");
            setDonationInvoiceLayout(context, 0);
        }

        mElectronicInvoiceMobileBarCodeEdit.setText(cardUser.getPhoneBarCode());
        mElectronicNaturalPersonCertificateEdit.setText(cardUser.getCitizenDigitalCertificate());

        // Spinner positions come from InvoiceManager's mapping of the card user's formula; false
        // skips the selection animation.
        mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), false);
        mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
        setInvoiceLayout(context, cardUser);
        // The donation calls above wrote their love code into the previous mCardUser; from here on
        // listeners and layout methods act on cardUser.
        mCardUser = cardUser;
    }

    /**
     * Resets the form for a buyer with no stored invoice data: with a sample user its phone, email
     * and address are copied (name is left as is) and the sample becomes mCardUser; without one
     * the four buyer fields are cleared and the fresh record from show() is kept.
     */
    public static void inputSimpleUserData(Context context, CardUser sampleCardUser) {
        StoreDebugHelper.log(TAG, "inputSimpleUserData");

        if (sampleCardUser != null) {
            mTelEdit.setText(sampleCardUser.getMobile());
            mEmailEdit.setText(sampleCardUser.getEmail());
            mAddrEdit.setText(sampleCardUser.getInvoiceAddr());
            mCardUser = sampleCardUser;
        } else {
            mNameEdit.setText("");
            mTelEdit.setText("");
            mEmailEdit.setText("");
            mAddrEdit.setText("");
        }

        // Barcode and certificate boxes are always cleared, even when a sample user supplied other
        // fields.
        mElectronicInvoiceMobileBarCodeEdit.setText("");
        mElectronicNaturalPersonCertificateEdit.setText("");

        mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, null), false);
        mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, null), false);

        // The record's address is blanked even though the address box may show the sample's
        // address; confirm copies the box back into the record, so the box wins.
        mCardUser.setPhoneBarCode("");
        mCardUser.setCitizenDigitalCertificate("");
        mCardUser.setInvoiceAddr("");

        // Formula 1 plus the first group's love code is the default invoice state that
        // setInvoiceLayout then displays.
        mCardUser.setFormula(1);
        mCardUser.setLovecode("8585");
        StoreDebugHelper.log(TAG, "inputSimpleUserData getFormula:" + mCardUser.getFormula());
        setInvoiceLayout(context, mCardUser);
    }

    /**
     * Starts the stored-data lookup; each of its three outcomes ends on the buyer page with the
     * package name and key put back on whatever record mCardUser now is. If the context is null or
     * hardwareKey is empty, no callback fires and the form keeps the state findViews left.
     */
    static void setViews(final Context context, final CardUser sampleCardUser, final String packageName, final String base64PublicKey, final String hardwareKey, final EnterVirtualCardDialogCallback callback) {
        StoreDebugHelper.log(TAG, "setViews");
        isExistUserData(context, hardwareKey, mCreditCardInputLayout, mProgressBar, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mInvoiceLayout, mConfirmButton, new IsExistVirtualCardCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(IsExistVirtualCardResult result) {
                StoreDebugHelper.log(TAG, "isExistUserData onSuccess");

                inputCompleteUserData(context, result.getCardUser());
                setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                // inputCompleteUserData replaced mCardUser with the server record, so the package
                // name and key have to be set on it again.
                mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
            }

            @Override
            public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {
                StoreDebugHelper.log(TAG, "isExistUserData onNoVirtualCardInfo");

                StoreDebugHelper.log(TAG, "\u4f7f\u7528\u8005\u9078\u64c7\u7528\u865b\u64ec\u5e33\u6236\u4ed8\u6b3e,\u4f46\u672a\u8a2d\u5b9a\u767c\u7968\u8cc7\u8a0a");
                inputSimpleUserData(context, sampleCardUser);
                mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                // Selecting group 0 writes the first group's love code onto the record and shows
                // its check mark.
                setDonationInvoiceLayout(context, 0);
            }

            @Override
            public void onFail(IabResult result) {
                StoreDebugHelper.log(TAG, "isExistUserData onFail");

                // A failed lookup falls back to the same sample-or-blank state as a missing
                // record.
                inputSimpleUserData(context, sampleCardUser);

                mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                setDonationInvoiceLayout(context, 0);
            }
        });
    }

    /**
     * Binds every view of the inflated layout into the static fields and wires the listeners; the
     * listeners capture context, hardwareKey and callback, so later confirms use the values from
     * this show() call.
     */
    static void findViews(View view, Context context, CardUser sampleCardUser, final String packageName, final String base64PublicKey, final String hardwareKey, final EnterVirtualCardDialogCallback callback) {
        mDialogTitleText = (TextView) view.findViewById(R.id.textview_enter_virtual_account_dialog_title);
        mCreditCardInputLayout = (RelativeLayout) view.findViewById(R.id.layout_content_02);
        mCreditCardText = (TextView) view.findViewById(R.id.textview_enter_credit_card);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate progress drawable with the green colour resource.
        mProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
        mNameEdit = (EditText) view.findViewById(R.id.edittext_name);
        mTelEdit = (EditText) view.findViewById(R.id.edittext_tel);
        mEmailEdit = (EmailEditText) view.findViewById(R.id.edittext_email);
        mAddrEdit = (EditText) view.findViewById(R.id.edittext_addr);
        mTWBIDEdit = (TWBIDEditText) view.findViewById(R.id.edittext_twb_id);
        mConfirmButton = (Button) view.findViewById(R.id.button_confirm);

        mInvoiceTypeTypeLayout = (RelativeLayout) view.findViewById(R.id.layout_invoice_type);
        mInvoiceTypeText = (TextView) view.findViewById(R.id.textview_invoice_type);

        mCreditCardInputLayout = (RelativeLayout) view.findViewById(R.id.layout_credit_card_input);
        mInvoiceLayout = (RelativeLayout) view.findViewById(R.id.layout_invoice);
        mInvoiceTypeSelText = (TextView) view.findViewById(R.id.textview_sel_invoice_type);
        mInvoiceTypeSelSpinner = (Spinner) view.findViewById(R.id.spinner_sel_invoice_type);

        mDonationInvoiceLayout = (LinearLayout) view.findViewById(R.id.layout_donation_invoice);
        mDonationInvoiceLayout_Group1 = (LinearLayout) view.findViewById(R.id.layout_donation_invoice_group1);
        mDonationInvoiceImageView_Group1 = (ImageView) view.findViewById(R.id.imageview_donation_invoice_group1);
        mDonationInvoiceLayout_Group2 = (LinearLayout) view.findViewById(R.id.layout_donation_invoice_group2);
        mDonationInvoiceImageView_Group2 = (ImageView) view.findViewById(R.id.imageview_donation_invoice_group2);
        mDonationInvoiceLayout_Group3 = (LinearLayout) view.findViewById(R.id.layout_donation_invoice_group3);
        mDonationInvoiceImageView_Group3 = (ImageView) view.findViewById(R.id.imageview_donation_invoice_group3);
        mDonationInvoiceLayout_Group4 = (LinearLayout) view.findViewById(R.id.layout_donation_invoice_group4);
        mDonationInvoiceImageView_Group4 = (ImageView) view.findViewById(R.id.imageview_donation_invoice_group4);
        mDonationInvoiceEdit_Group4 = (LoveCodeEditText) view.findViewById(R.id.edittext_donation_invoice_group4);
        // Each keystroke that leaves a valid love code copies it into mCardUser; while the input
        // is invalid, the record keeps its previous code.
        mDonationInvoiceEdit_Group4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDonationInvoiceEdit_Group4.isFormat(context)) {
                    if (mCardUser != null) {
                        mCardUser.setLovecode(mDonationInvoiceEdit_Group4.getLoveCode());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mElectronicInvoiceLayout = (RelativeLayout) view.findViewById(R.id.layout_electronic_invoice);
        mElectronicInvoiceTypeText = (TextView) view.findViewById(R.id.textview_electronic_invoice_type);
        mElectronicInvoiceSelSpinner = (Spinner) view.findViewById(R.id.spinner_sel_electronic_invoice_type);
        mElectronicInvoiceMembersVehicleText = (TextView) view.findViewById(R.id.textview_members_vehicle);
        mElectronicInvoiceMobileBarCodeEdit = (MobileBarCodeEditText) view.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
        // Keep the input in upper case without retriggering this watcher
        mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText would fire this watcher again and recurse, so it is detached for the
                // rewrite and reattached afterwards.
                mElectronicInvoiceMobileBarCodeEdit.removeTextChangedListener(this);

                mElectronicInvoiceMobileBarCodeEdit.setText(s.toString().toUpperCase());
                // setText moves the caret to the start, so it is put back at the end, where typing
                // continues.
                mElectronicInvoiceMobileBarCodeEdit.setSelection(s.toString().length());
                mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mElectronicNaturalPersonCertificateEdit = (EditText) view.findViewById(R.id.edittext_electronic_natural_person_certificate);
        // Same upper-casing pattern as the barcode box: detach, rewrite, move the caret to the
        // end, reattach.
        mElectronicNaturalPersonCertificateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mElectronicNaturalPersonCertificateEdit.removeTextChangedListener(this);

                mElectronicNaturalPersonCertificateEdit.setText(s.toString().toUpperCase());
                mElectronicNaturalPersonCertificateEdit.setSelection(s.toString().length());
                mElectronicNaturalPersonCertificateEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mObtainCertificationLayout = (RelativeLayout) view.findViewById(R.id.layout_obtain_certification_electronic);

        // Spinner positions are indices into these string arrays, and InvoiceManager converts
        // between those indices and formula values.
        mInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
        mElectronicInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.spinner_item, mInvoiceTypeSelSpinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mInvoiceTypeSelSpinner.setAdapter(adapter);

        ArrayAdapter<String> adapter_2 =
                new ArrayAdapter<String>(context, R.layout.spinner_item, mElectronicInvoiceTypeSelSpinnerArray);
        adapter_2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mElectronicInvoiceSelSpinner.setAdapter(adapter_2);
        // Seeds the invoice widgets from the fresh record created in show(); setViews later
        // overwrites them once the lookup answers.
        mElectronicInvoiceMobileBarCodeEdit.setText(mCardUser.getPhoneBarCode());
        mElectronicNaturalPersonCertificateEdit.setText(mCardUser.getCitizenDigitalCertificate());
        mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, mCardUser), false);
        mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, mCardUser), false);
        mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);

        mEmailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One button serves both pages: on the invoice page it validates the chosen formula's
        // field and returns to the buyer page; on the buyer page it validates everything and
        // submits.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowMainLayoutFlag == SHOW_INVOICE_LAYOUT) {
                    // Validate the fields of the chosen invoice formula before going back
                    switch (mCardUser.getFormula()) {
                        case 1:
                            setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                            break;
                        case 2:
                            // A non-empty certificate is required and stored as typed; on failure
                            // the early return keeps the invoice page open with the error shown.
                            if (Utility.checkStringNotEmpty(mElectronicNaturalPersonCertificateEdit.getText().toString())) {
                                mCardUser.setCitizenDigitalCertificate(mElectronicNaturalPersonCertificateEdit.getText().toString());
                            } else {
                                mElectronicNaturalPersonCertificateEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                                return;
                            }
                            setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                            break;
                        case 3:
                            // The barcode is trimmed, must be non-empty and must pass the widget's
                            // own format check; only then is the trimmed value stored.
                            if (Utility.checkStringNotEmpty(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim())) {
                                if (!mElectronicInvoiceMobileBarCodeEdit.isFormat(context)) {
                                    mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_format)));
                                    return;
                                }
                            } else {
                                mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                                return;
                            }
                            mCardUser.setPhoneBarCode(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim());

                            setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                            break;
                        case 4:
                            // A donation that already has a love code goes straight back. An
                            // empty code or the custom group makes the custom edit box decide.
                            if (!InvoiceManager.checkLoveCodeNotEmpty(mCardUser) || mDonationInvoiceImageView_Group4.getVisibility() == View.VISIBLE) {
                                // The code is read before the format check, so the value stored is
                                // exactly the one that was validated.
                                String str = mDonationInvoiceEdit_Group4.getLoveCode();
                                if (mDonationInvoiceEdit_Group4.isFormat(context)) {
                                    mCardUser.setLovecode(str);
                                    setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                                } else {
                                    mDonationInvoiceEdit_Group4.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_lovecode)));
                                    return;
                                }
                            } else {
                                setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                            }
                            break;
                        // Formulas 1 and 5 need no extra input; any formula value outside 1 to 5
                        // matches no case and the dialog stays on the invoice page.
                        case 5:
                            setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
                            break;
                    }

                } else {
                    // Fields are checked in order (name, phone, email, address, company number),
                    // and the first failure sets its error and returns, so only one error shows at
                    // a time and nothing is submitted.
                    if (Utility.checkStringNotEmpty(mNameEdit.getText().toString())) {
                        mCardUser.setBuyer(mNameEdit.getText().toString());
                    } else {
                        mNameEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    }
                    if (Utility.checkStringNotEmpty(mTelEdit.getText().toString())) {
                        mCardUser.setMobile(mTelEdit.getText().toString());
                    } else {
                        mTelEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    }
                    if (Utility.checkStringNotEmpty(mEmailEdit.getText().toString())) {
                        if (mEmailEdit.isFormat(context)) {
                            mCardUser.setEmail(mEmailEdit.getText().toString());
                        } else {
                            // An email that fails the format check returns without setting an
                            // error here.
                            return;
                        }
                    } else {
                        mEmailEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    }
                    if (Utility.checkStringNotEmpty(mAddrEdit.getText().toString())) {
                        mCardUser.setInvoiceAddr(mAddrEdit.getText().toString());
                    } else {
                        mAddrEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));
                        return;
                    }
                    // A company number cannot be combined with a donated invoice
                    if (mTWBIDEdit.isFormat(context)) {
                        if (mCardUser.getFormula().intValue() == 4) {
                            mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_donation_warning_format_dialog_content)));
                            return;
                        }
                    } else {
                        // A blank company number passes; a non-blank one that fails the format
                        // check is rejected.
                        if (mTWBIDEdit.getText().length() > 0) {
                            mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));
                            return;
                        }
                    }
                    // The company number is stored even when blank, which clears any earlier value
                    // on the record.
                    mCardUser.setCompanyNo(mTWBIDEdit.getText().toString());
                    /** VerifyBuyerSetting */
                    verifyBuyerSetting(context, hardwareKey, mCardUser, mCreditCardInputLayout, mProgressBar, new VerifyBuyerSettingCallback() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onSuccess(VerifyBuyerSettingResult result) {
                            if (callback != null) {
                                callback.onSuccess(mCardUser);
                            }
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(IabResult result) {
                            if (result != null) {
                                Utility.showToast(context, result.getMessage());
                            }
                        }
                    });
                }
            }
        });
        // The underlined invoice label opens the invoice page, redraws it for the current formula,
        // and clears any company-number error left on the buyer page.
        mInvoiceTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreDebugHelper.log(TAG, "mInvoiceTypeText setOnClickListener");
                setUserDateOrInvoiceLayout(context, SHOW_INVOICE_LAYOUT);
                setInvoiceLayout(context, mCardUser);
                mTWBIDEdit.setError(null);
            }
        });
        // Positions 0, 1 and 2 map to formulas 4, 1 and 5. The formula only changes when the
        // picked position differs from the one InvoiceManager derives from the current formula, so
        // a selection that already matches the record leaves it untouched; e.g. formula 1 and a
        // pick of position 0 gives formula 4 and the donation views.
        mInvoiceTypeSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mInvoiceTypeSelSpinner.setSelection(position, true);

                if (InvoiceManager.getInvoiceTypeInt(context, mCardUser) != position) {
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Unlike the type spinner there is no equality check, so every selection event rewrites
        // the formula from InvoiceManager's mapping and redraws the layout.
        mElectronicInvoiceSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mElectronicInvoiceSelSpinner.setSelection(position, false);

                int formula = InvoiceManager.getElectronicInvoiceByUI(context, position);
                mCardUser.setFormula(formula);
                setInvoiceLayout(context, mCardUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The four group rows select donation positions 0 to 3, which set the love code and move
        // the check mark.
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

        // Confirm is enabled only after every listener is attached.
        mConfirmButton.setEnabled(true);
    }

    /**
     * Refills and reveals the buyer fields from the current mCardUser and focuses the name box,
     * then reselects the donation group with the same code-to-group mapping as
     * inputCompleteUserData, but acting on mCardUser itself.
     */
    public static void inputCardUserData(Context context) {
        mNameEdit.setText(mCardUser.getBuyer());
        mTelEdit.setText(mCardUser.getMobile());
        mEmailEdit.setText(mCardUser.getEmail());
        mAddrEdit.setText(mCardUser.getInvoiceAddr());

        mNameEdit.setVisibility(View.VISIBLE);
        mNameEdit.requestFocus();
        mTelEdit.setVisibility(View.VISIBLE);
        mEmailEdit.setVisibility(View.VISIBLE);
        mAddrEdit.setVisibility(View.VISIBLE);
        mTWBIDEdit.setVisibility(View.VISIBLE);

        if (Utility.checkStringNotEmpty(mCardUser.getLovecode())) {
            if (mCardUser.getLovecode().equals("8585")) {
                setDonationInvoiceLayout(context, 0);
            } else if (mCardUser.getLovecode().equals("5299")) {
                setDonationInvoiceLayout(context, 1);
            } else if (mCardUser.getLovecode().equals("9527")) {
                setDonationInvoiceLayout(context, 2);
            } else {
                mDonationInvoiceEdit_Group4.setText(mCardUser.getLovecode());
                setDonationInvoiceLayout(context, 3);
            }
        } else {
            mCardUser.setLovecode("8585");
            setDonationInvoiceLayout(context, 0);
        }
    }

    /** Switches between the buyer data page and the invoice page */
    private static void setUserDateOrInvoiceLayout(Context context, int RequestCode) {
        // The flag is set before the views change, so the confirm button always reflects the page
        // that is about to show.
        mShowMainLayoutFlag = RequestCode;

        if (mShowMainLayoutFlag == SHOW_USER_DATE_LAYOUT) {
            mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
            StoreDebugHelper.log(TAG, "setUserDateOrInvoiceLayout getFormula:" + mCardUser.getFormula());
            // The buyer page shows the current formula as underlined text; tapping it reopens the
            // invoice page.
            String invoice = InvoiceManager.getFormulaString(context, mCardUser);
            StoreDebugHelper.log(TAG, "setUserDateOrInvoiceLayout invoice:" + invoice);
            mInvoiceTypeText.setText(Html.fromHtml("<u>" + invoice + "</u>"));
            mCreditCardInputLayout.setVisibility(View.VISIBLE);
            mInvoiceLayout.setVisibility(View.GONE);
        } else if (SHOW_INVOICE_LAYOUT == mShowMainLayoutFlag) {
            mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));
            mCreditCardInputLayout.setVisibility(View.GONE);
            mInvoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the invoice views for the card user's formula */
    private static void setInvoiceLayout(Context context, CardUser sampleCardUser) {
        // A formula of zero or below leaves every invoice view as it was.
        if (sampleCardUser.getFormula().intValue() > 0) {
            switch (sampleCardUser.getFormula()) {
                // Formula 1 shows the member-vehicle text in place of any input box and does not
                // change the visibility of the electronic-type label or spinner.
                case 1:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, sampleCardUser), true);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, sampleCardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
                    break;
                // Formula 5 hides both the donation and the electronic sections and shows only the
                // certification layout.
                case 5:
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, sampleCardUser));
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.VISIBLE);
                    break;
                // Formula 3 shows the barcode box, focuses it and puts the caret after any
                // existing text.
                case 3:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, sampleCardUser), true);
                    mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, sampleCardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.VISIBLE);
                    mElectronicInvoiceMobileBarCodeEdit.requestFocus();
                    mElectronicInvoiceMobileBarCodeEdit.setSelection(mElectronicInvoiceMobileBarCodeEdit.getText().length());
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
                    break;
                // Formula 2 shows the certificate box, focuses it and puts the caret after any
                // existing text.
                case 2:
                    mDonationInvoiceLayout.setVisibility(View.GONE);
                    mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, sampleCardUser), true);
                    mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);
                    mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, sampleCardUser), false);
                    mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
                    mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);
                    mElectronicNaturalPersonCertificateEdit.setVisibility(View.VISIBLE);
                    mElectronicNaturalPersonCertificateEdit.requestFocus();
                    mElectronicNaturalPersonCertificateEdit.setSelection(mElectronicNaturalPersonCertificateEdit.getText().length());
                    break;
                // Formula 4 shows the donation group section and hides the electronic and
                // certification sections.
                case 4:
                    mInvoiceTypeSelText.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
                    mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, sampleCardUser));
                    mDonationInvoiceLayout.setVisibility(View.VISIBLE);
                    mElectronicInvoiceLayout.setVisibility(View.GONE);
                    mObtainCertificationLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Hides all four check marks, then shows the one for the given position and writes its love
     * code into mCardUser. Position 3 copies whatever the custom box holds and focuses it; a
     * position outside 0 to 3 leaves every mark hidden and the love code unchanged.
     */
    private static void setDonationInvoiceLayout(Context context, int position) {
        mDonationInvoiceImageView_Group1.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group2.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group3.setVisibility(View.INVISIBLE);
        mDonationInvoiceImageView_Group4.setVisibility(View.INVISIBLE);

        switch (position) {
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
     * Wraps the lookup task so the progress bar and the content swap only while the dialog is
     * still showing, then forwards each outcome to callback. Null results are turned into the
     * network-exception result, so callback never receives null.
     */
    private static void isExistUserData(final Context context, final String hardwareKey, final RelativeLayout relativeLayoutContent, final ProgressBar progressBar, final EditText nameEdit, final EditText telEdit, final EmailEditText emailEdit, final EditText addrEdit, final RelativeLayout invoiceLayout, final Button confirmButton, final IsExistVirtualCardCallback callback) {
        StoreDebugHelper.log(TAG, "isExistUserData");
        if (context != null && Utility.checkStringNotEmpty(hardwareKey)) {
            isExistVirtualCardTask(context, hardwareKey, new IsExistVirtualCardCallback() {
                @Override
                public void onPreExecute() {
                    if (checkDialogIsShowing()) {
                        progressBar.setVisibility(View.VISIBLE);
                        relativeLayoutContent.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onSuccess(IsExistVirtualCardResult result) {
                    if (checkDialogIsShowing()) {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutContent.setVisibility(View.VISIBLE);
                    }
                    if (callback != null) {
                        // A success that carries no card user is reported as a network failure, so
                        // onSuccess callers can always use result.getCardUser().
                        if (result != null && result.getCardUser() != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(WebErrorCode.getIabNetworkException());
                        }
                    }
                }

                @Override
                public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {
                    if (checkDialogIsShowing()) {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutContent.setVisibility(View.VISIBLE);
                    }

                    if (callback != null) {
                        if (result != null) {
                            callback.onNoVirtualCardInfo(result);
                        } else {
                            // A missing result is reported both to the callback and as a toast
                            // with the network-exception message.
                            callback.onFail(WebErrorCode.getIabNetworkException());
                            Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                        }
                    }
                }

                @Override
                public void onFail(IabResult result) {
                    if (checkDialogIsShowing()) {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutContent.setVisibility(View.VISIBLE);
                    }

                    if (callback != null) {
                        if (result != null) {
                            callback.onFail(result);
                            Utility.showToast(context, result.getMessage());
                        } else {
                            Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
                            callback.onFail(WebErrorCode.getIabNetworkException());
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the lookup off the main thread on a newly created cached thread pool; AsyncTask
     * delivers onPreExecute and onPostExecute on the calling thread. Result code 1 means success;
     * -4 shows a fixed virtual-account error string; any other code toasts the server's message
     * and fails.
     */
    private static void isExistVirtualCardTask(final Context context, final String hardwareKey, final IsExistVirtualCardCallback callback) {
        if (context != null && Utility.checkStringNotEmpty(hardwareKey)) {
            new AsyncTask<Object, Object, IsExistVirtualCardResult>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    callback.onPreExecute();
                }

                @Override
                protected IsExistVirtualCardResult doInBackground(Object... params) {
                    // Runs on the pool thread, so no view may be touched here.
                    IsExistVirtualCardResult result = WebAgent.isExistVirtualCard(context, hardwareKey);
                    return result;
                }

                @Override
                protected void onPostExecute(IsExistVirtualCardResult result) {
                    super.onPostExecute(result);
                    if (result.getResultCode() == 1) {
                        callback.onSuccess(result);
                    } else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
                        // No invoice data stored for this virtual account yet
                        callback.onNoVirtualCardInfo(result);
                    } else if (result.getResultCode() == -4) {
                        Utility.showToast(context, context.getString(R.string.store_sdk_virtual_account_error));
                        callback.onFail(result.getIabResult());
                    } else {
                        Utility.showToast(context, result.getResultMessage());
                        callback.onFail(result.getIabResult());
                    }
                }
            }.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private static void verifyBuyerSetting(final Context context, final String hardwareKey, final CardUser cardUser, final RelativeLayout relativeLayoutContent, final ProgressBar progressbar, final VerifyBuyerSettingCallback callback) {
        if (context != null && Utility.checkStringNotEmpty(hardwareKey)) {
            // The returned task is stored before it is started, so the dismiss listener can cancel
            // it while it runs.
            mVerifyBuyerSettingAsyncTask = LocalkingHelper.verifyBuyerSettingTask(context, cardUser, hardwareKey, new VerifyBuyerSettingCallback() {
                public void onPreExecute() {
                    if (checkDialogIsShowing()) {
                        progressbar.setVisibility(View.VISIBLE);
                        relativeLayoutContent.setVisibility(View.INVISIBLE);
                    }
                }

                public void onSuccess(VerifyBuyerSettingResult result) {
                    if (checkDialogIsShowing()) {
                        progressbar.setVisibility(View.GONE);
                        relativeLayoutContent.setVisibility(View.VISIBLE);
                    }

                    if (callback != null) {
                        // The update-success toast appears only when a callback is supplied.
                        Utility.showToast(context, R.string.store_sdk_update_success);
                        callback.onSuccess(result);
                    }
                }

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

                    // The content is restored after a failure so the buyer can edit and confirm
                    // again.
                    if (checkDialogIsShowing()) {
                        relativeLayoutContent.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }
                }
            });
            mVerifyBuyerSettingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * True only while the dialog exists and is showing; task callbacks check it so they skip view
     * updates once the dialog has been dismissed.
     */
    private static boolean checkDialogIsShowing() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }
}
