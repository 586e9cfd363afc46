/*
 * Shows a modal dialog where a buyer enters contact details and picks how an invoice is issued,
 * then has those settings checked on a server. All state lives in static fields, so only one
 * dialog's views and one working CardUser (mCardUser) exist at a time. show() inflates the layout,
 * findViews binds the views and wires the listeners, and setViews starts an async lookup of saved
 * settings by hardwareKey whose result fills the form. Two panels share the dialog, and
 * mShowMainLayoutFlag records which one is showing: the user-data panel and the invoice panel,
 * which edits mCardUser's formula, donation code, barcode or certificate. Confirming the user
 * panel runs verifyBuyerSetting; on success the caller gets mCardUser and the dialog closes.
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
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.InvoiceManager;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

import java.util.concurrent.Executors;

/**
 * Every member is static, so calling show() again rebinds every view field and replaces mCardUser,
 * and any listener or async callback from an earlier dialog acts on the newest views.
 */
@Deprecated
public class EnterInvoiceDialog {

	private static final String TAG = "EnterInvoiceDialog";
	
	/**
	 * The dialog returned by the last show(). show() uses it to refuse a second dialog, and
	 * checkDialogIsShowing() uses it to decide whether async callbacks may touch views.
	 */
	static AlertDialog mAlertDialog;
	/**
	 * Panel flag for the contact fields (name, phone, email, address) plus the invoice type link.
	 */
	final static int SHOW_USER_DATE_LAYOUT = 0;
	/**
	 * Panel flag for the invoice option editor (type spinner, donation rows, electronic options,
	 * company ID).
	 */
	final static int SHOW_INVOICE_LAYOUT = 1;
	/**
	 * Which panel is visible, set only by setUserDateOrInvoiceLayout. The confirm button reads it
	 * to choose between invoice-option checks and buyer verification. Its default of 0 equals
	 * SHOW_USER_DATE_LAYOUT.
	 */
	static int mShowMainLayoutFlag;
	/**
	 * Working model that the form edits and that is sent for verification. show() creates it,
	 * inputCompleteUserData or a non-null inputSimpleUserData replaces it, and listeners write
	 * into whichever object it holds when they fire.
	 */
	static CardUser mCardUser;
	
	static TextView mDialogTitleText;
	static RelativeLayout mCreditCardInputLayout;
	static TextView mCreditCardText;
	static ProgressBar mProgressBar;
	
	static EditText mNameEdit;
	static EditText mTelEdit;
	static EmailEditText mEmailEdit;
	static EditText mAddrEdit;
	static TWBIDEditText mTWBIDEdit;
	static RelativeLayout mInvoiceLayout;
	static Button mConfirmButton;
	
	//-----信用卡管理信息-----//
	static RelativeLayout mInvoiceTypeTypeLayout;
	static TextView mInvoiceTypeText;
	//-----存開立發票選項-----//
	static TextView mInvoiceTypeSelText; 
	static Spinner mInvoiceTypeSelSpinner;
	/**
	 * Labels of the invoice type spinner. The spinner listener maps position 0 to formula 4, 1 to
	 * formula 1 and 2 to formula 5.
	 */
	static String[] mInvoiceTypeSelSpinnerArray;
	//-----捐贈發票-----//
	static LinearLayout mDonationInvoiceLayout;
	static LinearLayout mDonationInvoiceLayout_Group1;
	static ImageView mDonationInvoiceImageView_Group1;
	static LinearLayout mDonationInvoiceLayout_Group2;
	static ImageView mDonationInvoiceImageView_Group2;
	static LinearLayout mDonationInvoiceLayout_Group3;
	static ImageView mDonationInvoiceImageView_Group3;
	static LinearLayout mDonationInvoiceLayout_Group4;
	static ImageView mDonationInvoiceImageView_Group4;	
	/**
	 * Free-entry donation code for the fourth donation row; any code other than the three fixed
	 * ones is shown here.
	 */
	static LoveCodeEditText mDonationInvoiceEdit_Group4;
	//-----電子發票-----//
	static RelativeLayout mElectronicInvoiceLayout;
	static TextView mElectronicInvoiceTypeText; 
	static Spinner mElectronicInvoiceSelSpinner;
	/**
	 * Labels of the electronic invoice spinner; InvoiceManager translates between its positions
	 * and formula values.
	 */
	static String[] mElectronicInvoiceTypeSelSpinnerArray;
	static TextView mElectronicInvoiceMembersVehicleText; 
	static MobileBarCodeEditText mElectronicInvoiceMobileBarCodeEdit;
	static EditText mElectronicNaturalPersonCertificateEdit;
	//---公司訂購發票---//
	static RelativeLayout mObtainCertificationLayout;
	
	/**
	 * Results reported to the caller. onSuccess receives mCardUser after the server accepts it.
	 * onFail is called from show() only, when the context is null. onDismiss is called only when
	 * the close icon is tapped, not when a successful verification closes the dialog.
	 */
	public interface DialogCallback {
		public void onSuccess(CardUser cardUser);
		public void onFail(IabResult result);
		public void onDismiss();
	}
	
	/**
	 * 顯示發票管理Dialog
	 * @param context
	 * @param cardUser 用於輔助產生sample user data,e.g.驗證時會帶入此物件產生的user data(但也有可能是 null)
	 * @param hardwareKey  for verify
	 * @param callback
	 */
	public static void show(final Context context, final CardUser cardUser, final String packageName, final String base64PublicKey, final String hardwareKey ,final DialogCallback callback) {
		// Any exception during setup is printed and swallowed, so the caller then receives no
		// callback at all.
		try {
			if (context != null) {
				// When PackageName.isAutoKing(context) is true the already-showing check is
				// skipped, so a new dialog can open and take over the static fields. Otherwise a
				// call made while a dialog is showing returns without doing anything.
				if (PackageName.isAutoKing(context)) {
					
				} else {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						return;
					} 
				}
			} else {
				// With no context nothing is built and the caller hears a wrong-format failure;
				// callback must be non-null on this path.
				callback.onFail(WebErrorCode.getIabWrongFormat());
				return;
			}
			
			// A fresh CardUser must exist before findViews, because findViews reads its barcode,
			// certificate and formula to seed the inputs. The cardUser parameter is used only
			// later, as sample data.
			mCardUser = new CardUser();
			mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
			
			View dialogLayout = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_enter_invoice, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);
	
			// findViews has to run first: setViews passes the view fields it fills into
			// IsExistInvoice, and the lookup's callbacks write into those views.
			findViews(dialogLayout, context, cardUser, packageName, base64PublicKey, hardwareKey, callback);
			setViews(context, cardUser, packageName, base64PublicKey, hardwareKey, callback);
			
			builder.setView(dialogLayout);
			
			// Cancels lookup or verification tasks still RUNNING when the dialog closes, so their
			// results do not update a closed form. A task that has not started yet is not
			// cancelled.
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					// Cancel async
					if (mVerifyBuyerSettingAsyncTask != null && mVerifyBuyerSettingAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						mVerifyBuyerSettingAsyncTask.cancel(true);
					}
					if (mIsExistInvoiceTask != null && mIsExistInvoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
						mIsExistInvoiceTask.cancel(true);
					}
				}
			});
			builder.create();
			// show() creates and displays the dialog. Keeping it is what lets the already-showing
			// check and checkDialogIsShowing() work.
			mAlertDialog = builder.show();
			// Touching outside does not close the dialog; the close icon or a successful
			// verification does.
			mAlertDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 完整代入User Data
	 */
	public static void inputCompleteUserData(final Context context, CardUser cardUser) {
		// Fills every field from a saved user returned by the server. It needs the views bound by
		// findViews. Until the assignment at the end, mCardUser is still the previous object.
		mNameEdit.setText(cardUser.getBuyer());
		mTelEdit.setText(cardUser.getMobile());		
		mEmailEdit.setText(cardUser.getEmail());		
		mAddrEdit.setText(cardUser.getInvoiceAddr());		
		mTWBIDEdit.setText(cardUser.getCompanyNo());
		
		// The three fixed codes select donation rows 0 to 2. Any other non-empty code, for example
		// "1234", is first written into the free edit and then row 3 is selected, because
		// setDonationInvoiceLayout(3) reads the code back from that edit. setDonationInvoiceLayout
		// writes into mCardUser, which here is still the old object.
		if (Utility.checkStringNotEmpty(cardUser.getLovecode())) {
			if (cardUser.getLovecode().equals("8585")) {
				setDonationInvoiceLayout(context, 0);
			} else if (cardUser.getLovecode().equals("5299")) {
				setDonationInvoiceLayout(context, 1);
			} else if (cardUser.getLovecode().equals("9527")) {
				setDonationInvoiceLayout(context, 2);
			} else {
				// 不是區域碼
				mDonationInvoiceEdit_Group4.setText(cardUser.getLovecode());
				setDonationInvoiceLayout(context, 3);				
			}
		} else {
			// 有些使用者的Lovecode為null，但index為0(區域選8585)
			cardUser.setLovecode("8585");
			setDonationInvoiceLayout(context, 0);
		}
		
		mElectronicInvoiceMobileBarCodeEdit.setText(cardUser.getPhoneBarCode());	
		mElectronicNaturalPersonCertificateEdit.setText(cardUser.getCitizenDigitalCertificate());
		
		// Passing false skips the selection animation. Both positions are derived from the
		// incoming user's formula.
		mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), false);		
		mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
		
		// Shows the panels for this user's formula, then makes the user the working model so later
		// edits land on it.
		setInvoiceLayout(context, cardUser);
		mCardUser = cardUser;
	}
	/**
	 * 有部分資訊代入
	 * @param context
	 * @param simpleCardUser
	 */
	public static void inputSimpleUserData(final Context context, CardUser simpleCardUser) {
		// With a sample user, only phone, email and address are copied (the name is not), and the
		// sample object itself becomes mCardUser, so the resets below change the caller's object.
		// With null, the contact fields are cleared and the CardUser made in show() stays in use.
		if (simpleCardUser != null) {
			mTelEdit.setText(simpleCardUser.getMobile());		
			mEmailEdit.setText(simpleCardUser.getEmail());		
			mAddrEdit.setText(simpleCardUser.getInvoiceAddr());
			
			mCardUser = simpleCardUser;
		} else {	
			mNameEdit.setText("");
			mTelEdit.setText("");		
			mEmailEdit.setText("");		
			mAddrEdit.setText("");
		}
		// Barcode and certificate inputs are cleared in both cases, as no saved settings exist.
		mElectronicInvoiceMobileBarCodeEdit.setText("");	
		mElectronicNaturalPersonCertificateEdit.setText("");
		
		// Spinners are positioned from InvoiceManager with no user, not from mCardUser.
		mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, null), false);		
		mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, null), false);
	
		// 重置Spinner影響之資訊
		mCardUser.setPhoneBarCode("");
		mCardUser.setCitizenDigitalCertificate("");
		mCardUser.setInvoiceAddr("");
		mCardUser.setFormula(1);
		mCardUser.setLovecode("8585");
		
		// Shows the panels for formula 1 after the reset.
		setInvoiceLayout(context, mCardUser);
	}
	
	// 設定頁面
	static void setViews(final Context context, final CardUser sampleCardUser, final String packageName, final String base64PublicKey, final String hardwareKey ,final DialogCallback callback) {
		// Starts the saved-settings lookup. If the context is null or hardwareKey is empty, none
		// of these callbacks runs and the form keeps what findViews set.
		StoreDebugHelper.log(TAG, "setViews");
		IsExistInvoice(context, hardwareKey, mCreditCardInputLayout, mProgressBar, mNameEdit, mTelEdit, mEmailEdit, mAddrEdit, mTWBIDEdit, mInvoiceLayout, mConfirmButton, new IsExistInvoiceCallback() {
			@Override
			public void onPreExecute() {
				StoreDebugHelper.log(TAG, "onPreExecute");
			}
			@Override
			public void onSuccess(IsExistInvoiceResult isExistInvoiceResult) {
				StoreDebugHelper.log(TAG, "IsExistInvoice onSuccess");
				// A saved user exists: the form is filled from it and mCardUser is replaced by the
				// server's object.
				inputCompleteUserData(context, isExistInvoiceResult.getCardUser());
				setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
				// Has to follow inputCompleteUserData, which swapped in the server's CardUser, so
				// the package name and public key are restored on the object that will be
				// verified.
				mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
			}
			@Override
			public void onNotExistInvoice(IsExistInvoiceResult result) {
				StoreDebugHelper.log(TAG, "IsExistInvoice onNotExistInvoice");
				// No saved settings: the form falls back to the caller's sample user, or to
				// blanks.
				inputSimpleUserData(context, sampleCardUser);
				// Has to follow inputSimpleUserData, since a non-null sample replaces mCardUser.
				mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
				// Ticks the first donation row, which also stores "8585" as the code.
				setDonationInvoiceLayout(context, 0);
			}
			@Override
			public void onFail(IabResult iabResult) {
				StoreDebugHelper.log(TAG, "IsExistInvoice onFail");
				// Lookup failed: treated like "no saved settings", so the user can still fill the
				// form by hand.
				inputSimpleUserData(context, sampleCardUser);
				mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);	
				setDonationInvoiceLayout(context, 0);
			}
		});
	}
	
	// 找到頁面View
	static void findViews(final View dialogLayout, final Context context, CardUser cardUser, final String packageName, final String base64PublicKey, final String hardwareKey ,final DialogCallback callback) {
		// The close icon dismisses the dialog and then reports onDismiss. This is the only path
		// that calls onDismiss.
		final ImageView closeImageView = (ImageView) dialogLayout.findViewById(R.id.imageview_close);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Close Dialog
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				if (callback != null) {
					callback.onDismiss();
				}
			}
		});
		
		mDialogTitleText = (TextView) dialogLayout.findViewById(R.id.textview_enter_virtual_account_dialog_title);
		mCreditCardInputLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_content_02);
		mCreditCardText = (TextView) dialogLayout.findViewById(R.id.textview_enter_credit_card);
		mProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
		
		// 變色
		mProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
		
		mNameEdit = (EditText) dialogLayout.findViewById(R.id.edittext_name);
		mTelEdit = (EditText) dialogLayout.findViewById(R.id.edittext_tel);
		mEmailEdit = (EmailEditText) dialogLayout.findViewById(R.id.edittext_email);
		mAddrEdit = (EditText) dialogLayout.findViewById(R.id.edittext_addr);
		mTWBIDEdit = (TWBIDEditText) dialogLayout.findViewById(R.id.edittext_twb_id);
		mConfirmButton = (Button) dialogLayout.findViewById(R.id.button_confirm);
	
		// -----內部管理用Layout-----//
		// 信用卡管理信息
		mInvoiceTypeTypeLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_invoice_type);
		mInvoiceTypeText = (TextView) dialogLayout.findViewById(R.id.textview_invoice_type);
		
		// This second lookup overwrites the view found from layout_content_02 above. Panel
		// switching and the loading overlay therefore act on layout_credit_card_input.
		mCreditCardInputLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_credit_card_input);
		
		// -----發票相關資訊輸入Layout-----//
		mInvoiceLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_invoice);		
		mInvoiceTypeSelText = (TextView) dialogLayout.findViewById(R.id.textview_sel_invoice_type);
		mInvoiceTypeSelSpinner = (Spinner) dialogLayout.findViewById(R.id.spinner_sel_invoice_type);
		
		// -----發票相關資訊輸入Layout(系統蒐集捐贈發票)-----//		
		mDonationInvoiceLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_donation_invoice);		
		mDonationInvoiceLayout_Group1 = (LinearLayout) dialogLayout.findViewById(R.id.layout_donation_invoice_group1);	
		mDonationInvoiceImageView_Group1 = (ImageView) dialogLayout.findViewById(R.id.imageview_donation_invoice_group1);
		
		mDonationInvoiceLayout_Group2 = (LinearLayout) dialogLayout.findViewById(R.id.layout_donation_invoice_group2);		
		mDonationInvoiceImageView_Group2 = (ImageView) dialogLayout.findViewById(R.id.imageview_donation_invoice_group2);
		
		mDonationInvoiceLayout_Group3 = (LinearLayout) dialogLayout.findViewById(R.id.layout_donation_invoice_group3);			
		mDonationInvoiceImageView_Group3 = (ImageView) dialogLayout.findViewById(R.id.imageview_donation_invoice_group3);
		
		mDonationInvoiceLayout_Group4 = (LinearLayout) dialogLayout.findViewById(R.id.layout_donation_invoice_group4);	
		mDonationInvoiceImageView_Group4 = (ImageView) dialogLayout.findViewById(R.id.imageview_donation_invoice_group4);	
		
		mDonationInvoiceEdit_Group4 = (LoveCodeEditText) dialogLayout.findViewById(R.id.edittext_donation_invoice_group4);	
		// Keeps mCardUser's donation code in step with typing, but only while the text passes
		// LoveCodeEditText.isFormat. Invalid input leaves the last valid code in place.
		mDonationInvoiceEdit_Group4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mDonationInvoiceEdit_Group4.isFormat(context)) {
					// 成功檢驗才會更新CardUser資訊
					if (mCardUser != null) {
						// 抓取Edittext資料
						String lovecode = mDonationInvoiceEdit_Group4.getLoveCode();
						
						mCardUser.setLovecode(lovecode);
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
		
		// -----發票相關資訊輸入Layout(電子發票管理)-----//		
		mElectronicInvoiceLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_electronic_invoice);
		mElectronicInvoiceTypeText = (TextView) dialogLayout.findViewById(R.id.textview_electronic_invoice_type);
		mElectronicInvoiceSelSpinner = (Spinner) dialogLayout.findViewById(R.id.spinner_sel_electronic_invoice_type);
		mElectronicInvoiceMembersVehicleText	= (TextView) dialogLayout.findViewById(R.id.textview_members_vehicle);
		
		// 新增手機條碼文字監聽器，輸入文字自動轉大寫
		mElectronicInvoiceMobileBarCodeEdit = (MobileBarCodeEditText) dialogLayout.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
		// Uppercases the barcode as it is typed, for example "ab12" becomes "AB12". The listener
		// is removed around setText because setText fires onTextChanged again, which would
		// otherwise recurse without end. The caret is moved to the end because setText resets it.
		mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence mobileBarCode, int start, int before, int count) {
				// 避免後續setText變動觸發OnTextChanged
				mElectronicInvoiceMobileBarCodeEdit.removeTextChangedListener(this);			
				mElectronicInvoiceMobileBarCodeEdit.setText(mobileBarCode.toString().toUpperCase());			
				mElectronicInvoiceMobileBarCodeEdit.setSelection(mobileBarCode.toString().length());				
				// Re-registering is required, or later keystrokes would no longer be uppercased.
				mElectronicInvoiceMobileBarCodeEdit.addTextChangedListener(this);	//記得加回來，否則就收不到onTextChanged
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mElectronicNaturalPersonCertificateEdit = (EditText) dialogLayout.findViewById(R.id.edittext_electronic_natural_person_certificate);
		// 新增註冊電子憑證資訊文字監聽器，輸入文字自動轉大寫。
		mElectronicNaturalPersonCertificateEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence naturalPersonCertificate, int start, int before, int count) {
				// 避免後續setText變動觸發OnTextChanged
				mElectronicNaturalPersonCertificateEdit.removeTextChangedListener(this);			
				mElectronicNaturalPersonCertificateEdit.setText(naturalPersonCertificate.toString().toUpperCase());			
				mElectronicNaturalPersonCertificateEdit.setSelection(naturalPersonCertificate.toString().length());				
				mElectronicNaturalPersonCertificateEdit.addTextChangedListener(this);	//記得加回來，否則就收不到onTextChanged
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// -----發票相關資訊輸入Layout-----//	
		mObtainCertificationLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_obtain_certification_electronic);
	
		// -----Spinner相關設定-----//
		mInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
		mElectronicInvoiceTypeSelSpinnerArray = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);
		
		ArrayAdapter<String> invoiceTypeSelAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mInvoiceTypeSelSpinnerArray);
		invoiceTypeSelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mInvoiceTypeSelSpinner.setAdapter(invoiceTypeSelAdapter);
		ArrayAdapter<String> electronicInvoiceTypeSelAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, mElectronicInvoiceTypeSelSpinnerArray);
		electronicInvoiceTypeSelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mElectronicInvoiceSelSpinner.setAdapter(electronicInvoiceTypeSelAdapter);
		
		// 代入初始資料(一開始的選取，後續繼承上一次輸入)
		mElectronicInvoiceMobileBarCodeEdit.setText(mCardUser.getPhoneBarCode());	
		mElectronicNaturalPersonCertificateEdit.setText(mCardUser.getCitizenDigitalCertificate());					
		mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, mCardUser), false);					
		mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, mCardUser), false);
		
		// 儲存APP資訊
		mCardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);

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
		
		// The click is handled by the visible panel. On the invoice panel it checks the chosen
		// option and returns to the user panel. On the user panel it checks every contact field
		// and then asks the server to verify.
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mShowMainLayoutFlag == SHOW_INVOICE_LAYOUT) {
					// Branches on the option currently stored in mCardUser. A formula outside 1 to
					// 5 matches no case and the click does nothing.
					int formula = mCardUser.getFormula();				
					switch (formula) {
						case 1:
							// 關閉選單，回上一層
							setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
							break;
						case 4:
							// 檢查是否為空值
							if(!InvoiceManager.checkLoveCodeNotEmpty(mCardUser)) {	
								// 抓取Edittext資料
								String lovecode = mDonationInvoiceEdit_Group4.getLoveCode();
								if (mDonationInvoiceEdit_Group4.isFormat(context)) {
									mCardUser.setLovecode(lovecode);
									// 關閉選單，回上一層
									setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
								} else {
									// 錯誤訊息
									mDonationInvoiceEdit_Group4.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_lovecode)));    
								}							
							} else {
								setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
							}
							break;
						case 3:
							// 檢查是否為空值
							if(!Utility.checkStringNotEmpty(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim())) {	
								// 錯誤訊息
								mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
								return;
							}
							// 檢查文字格式
							if(!mElectronicInvoiceMobileBarCodeEdit.isFormat(context)) {	
								// 錯誤訊息
								mElectronicInvoiceMobileBarCodeEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_format)));   
								return;
							}				
							
							mCardUser.setPhoneBarCode(mElectronicInvoiceMobileBarCodeEdit.getText().toString().trim());
							// 關閉選單，回上一層
							setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
							break;
						case 2:
							// 檢查是否為空值
							if(!Utility.checkStringNotEmpty(mElectronicNaturalPersonCertificateEdit.getText().toString())) {	
								// 錯誤訊息
								mElectronicNaturalPersonCertificateEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
								return;
							}			
							mCardUser.setCitizenDigitalCertificate(mElectronicNaturalPersonCertificateEdit.getText().toString());
							
							// 關閉選單，回上一層
							setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
							break;
						case 5:
							// 檢查是否為空值
							if(mTWBIDEdit.getText().length()>0) {	
								// 檢查文字格式
								if(mTWBIDEdit.isFormat(context)) {	
									// 關閉選單，回上一層
									setUserDateOrInvoiceLayout(context, SHOW_USER_DATE_LAYOUT);
								} else {
									// 錯誤訊息
									mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));    
								}							
							} else {
								// 錯誤訊息
								mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));   
								return;
							}
							break;
					}
				} else {
					// 檢查是否為空值
					if(!Utility.checkStringNotEmpty(mNameEdit.getText().toString())) {	
						// 錯誤訊息
						mNameEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
						return;
					}	
					// 寫入UI資料
					mCardUser.setBuyer(mNameEdit.getText().toString());
					
					if(!Utility.checkStringNotEmpty(mTelEdit.getText().toString())) {
						// 錯誤訊息
						mTelEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
						return;
					}	
					// 寫入UI資料
					mCardUser.setMobile(mTelEdit.getText().toString());
					
					if(!Utility.checkStringNotEmpty(mEmailEdit.getText().toString())) {
						// 錯誤訊息
						mEmailEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
						return;
					}	
					
					// 檢測Email格式
					if (!mEmailEdit.isFormat(context)) {
						return;
					}
					
					// 寫入UI資料
					mCardUser.setEmail(mEmailEdit.getText().toString());
					if(!Utility.checkStringNotEmpty(mAddrEdit.getText().toString())) {
						// 錯誤訊息
						mAddrEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_warning_empty)));   
						return;
					}	
					// 寫入UI資料
					mCardUser.setInvoiceAddr(mAddrEdit.getText().toString());
					
					// Only formula 5 keeps a company ID, and it must be empty or valid. Every
					// other formula clears it so a stale ID is not sent.
					if(mCardUser.getFormula() == 5) {		
						if (mTWBIDEdit.isFormat(context) || mTWBIDEdit.getText().length() <= 0) {
							// 寫入UI資料
							mCardUser.setCompanyNo(mTWBIDEdit.getText().toString());
						} else {
							// 錯誤訊息
							mTWBIDEdit.setError(Utility.getErrorMessageWithFontColor(context.getString(R.string.store_sdk_twb_id_warning_format)));    
							return;
						}					
					} else {
						// 防呆清除
						mCardUser.setCompanyNo("");
					}
					
					// 代表驗證Buyer & Invoice資訊
					verifyBuyerSetting(context, hardwareKey, mCardUser, mCreditCardInputLayout, mProgressBar, new VerifyBuyerSettingCallback() {
						@Override
						public void onSuccess(VerifyBuyerSettingResult verifyBuyerSettingResult) {
							if (callback != null) {
								callback.onSuccess(mCardUser);
							}
							// Close Dialog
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
						@Override
						public void onPreExecute() {
						}
					});		
				}
			}
		});
		
		// The underlined invoice-type text opens the invoice panel and redraws its sections from
		// mCardUser's formula, dropping any leftover company ID error.
		mInvoiceTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoreDebugHelper.log(TAG, "mInvoiceTypeText setOnClickListener");
				// 同時更新資訊
				setUserDateOrInvoiceLayout(context, SHOW_INVOICE_LAYOUT);
				setInvoiceLayout(context, mCardUser);			
				// 清除統編錯誤訊息
				mTWBIDEdit.setError(null);
			}
		});
		
		// 發票開立 Spinner----------------------------------------------------------------------------------:
		mInvoiceTypeSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 控制底線
				mInvoiceTypeSelSpinner.setSelection(position, true);					
				// Changes the formula only when the chosen position differs from the one derived
				// from the current formula. A programmatic setSelection to the matching position,
				// as setInvoiceLayout does, therefore leaves the formula alone. For example,
				// choosing position 0 while not in formula 4 sets formula 4 and shows the donation
				// rows.
				if(InvoiceManager.getInvoiceTypeInt(context, mCardUser) != position) {
					switch (position) {	
						case 0:
							// 存開立捐贈發票
							mCardUser.setFormula(4);	
							setInvoiceLayout(context, mCardUser);
							break;
						case 1:
							// 存開立電子發票
							mCardUser.setFormula(1);		
							setInvoiceLayout(context, mCardUser);
							break;
						case 2:
							// 存開立訂購發票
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
		
		// 電子發票 Spinner----------------------------------------------------------------------------------:
		mElectronicInvoiceSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 控制Item
				mElectronicInvoiceSelSpinner.setSelection(position, false);
				// Unlike the type spinner there is no guard: every selection event, programmatic
				// ones included, overwrites the formula with InvoiceManager's value for that
				// position.
				int ui_codeIndex = InvoiceManager.getElectronicInvoiceByUI(context, position);			
				mCardUser.setFormula(ui_codeIndex);	
				setInvoiceLayout(context, mCardUser);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// 捐贈發票相關設定----------------------------------------------------------------------------------:
		mDonationInvoiceLayout_Group1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDonationInvoiceLayout(context, 0);
			}
		});
		mDonationInvoiceLayout_Group2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDonationInvoiceLayout(context, 1);
			}
		});
		mDonationInvoiceLayout_Group3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDonationInvoiceLayout(context, 2);
			}
		});
		mDonationInvoiceLayout_Group4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDonationInvoiceLayout(context, 3);
			}
		});	
		
		mConfirmButton.setEnabled(true);
	
	}	
	
	/**
	 * 引入UI資料面板
	 * @param context
	 */
	public static void inputCardUserData(final Context context) {		
		// Copies mCardUser back into the contact fields, makes them visible and focuses the name.
		// It maps the donation code to a row the same way inputCompleteUserData does, but here
		// every write goes to mCardUser itself.
		mNameEdit.setText(mCardUser.getBuyer());					
		mTelEdit.setText(mCardUser.getMobile());		
		mEmailEdit.setText(mCardUser.getEmail());		
		mAddrEdit.setText(mCardUser.getInvoiceAddr());
		
		mNameEdit.setVisibility(View.VISIBLE);
		mNameEdit.requestFocus();
		mTelEdit.setVisibility(View.VISIBLE);			
		mEmailEdit.setVisibility(View.VISIBLE);			
		mAddrEdit.setVisibility(View.VISIBLE);

		// 轉換lovecode
		if (Utility.checkStringNotEmpty(mCardUser.getLovecode())) {
			if (mCardUser.getLovecode().equals("8585")) {
				setDonationInvoiceLayout(context, 0);
			} else if (mCardUser.getLovecode().equals("5299")) {
				setDonationInvoiceLayout(context, 1);
			} else if (mCardUser.getLovecode().equals("9527")) {
				setDonationInvoiceLayout(context, 2);
			} else {
				// 不是區域碼
				mDonationInvoiceEdit_Group4.setText(mCardUser.getLovecode());
				setDonationInvoiceLayout(context, 3);				
			}
		} else {
			// 有些使用者的Lovecode為null，但index為0(區域選8585)
			mCardUser.setLovecode("8585");
			setDonationInvoiceLayout(context, 0);
		}
	}
	
	/**
	 * 設定顯示User Data或Invoice Layout
	 * @param context
	 * @param flag 選擇SHOW_USER_DATE_LAYOUT或SHOW_INVOICE_LAYOUT
	 */
	private static void setUserDateOrInvoiceLayout(final Context context, final int flag) {
		// The flag is stored before the views change because the confirm button reads it. A value
		// other than the two constants is stored but changes no views.
		mShowMainLayoutFlag = flag;
		if(mShowMainLayoutFlag == SHOW_USER_DATE_LAYOUT) {
			// 其他介面---------------------
			mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
			
			// 重載發票類別Formula
			String msg = InvoiceManager.getFormulaString(context, mCardUser);			
			mInvoiceTypeText.setText(Html.fromHtml( "<u>" + msg + "</u>"));	
			
			mCreditCardInputLayout.setVisibility(View.VISIBLE);
			mInvoiceLayout.setVisibility(View.GONE);		
			
		} else {				
			// Swaps which container is visible and retitles the dialog for the invoice editor.
			if(SHOW_INVOICE_LAYOUT == mShowMainLayoutFlag) {
				// 電子發票管理介面------------------------------------------------------------------------------------
				mDialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));			
				mCreditCardInputLayout.setVisibility(View.GONE);
				mInvoiceLayout.setVisibility(View.VISIBLE);			
			}
		}
	}
	
	/**
	 * 設定電子發票頁面Layout
	 * @param context
	 * @param cardUser 使用CardUser Data設定
	 */
	private static void setInvoiceLayout(final Context context, final CardUser cardUser) {
		// Shows exactly one option section for the formula: 1 the member-carrier note, 4 the
		// donation rows, 3 the barcode input, 2 the certificate input, 5 the company-order
		// section. A formula of 0 or less, or one outside 1 to 5, changes nothing.
		if (cardUser.getFormula() > 0) {
			switch (cardUser.getFormula()) {	
				case 1: // 會員載具
					// 隱藏捐贈發票
					mDonationInvoiceLayout.setVisibility(View.GONE);					
					// 隱藏開立訂購發票
					mObtainCertificationLayout.setVisibility(View.GONE);
					
					// 顯示開立電子發票
					mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
					// 存開立電子發票
					mInvoiceTypeSelText.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
					// Re-syncs both spinners with the formula. The type spinner's listener ignores
					// this because the position matches.
					mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);
					
					// 電子發票
					mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
					mElectronicInvoiceMembersVehicleText.setVisibility(View.VISIBLE);
					
					mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);
					mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
					
					break;
				case 4: // 捐贈發票
					
					mDonationInvoiceLayout.setVisibility(View.VISIBLE);
					
					// 隱藏開立訂購發票
					mObtainCertificationLayout.setVisibility(View.GONE);
					
					// 隱藏開立電子發票
					mElectronicInvoiceLayout.setVisibility(View.GONE);
					
					// 存開立捐助碼發票
					mInvoiceTypeSelText.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
					// The donation case moves only the type spinner; the electronic spinner is
					// hidden with its section.
					mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser));
					break;
				case 3: // 手機條碼載具
							
					// 隱藏捐贈發票
					mDonationInvoiceLayout.setVisibility(View.GONE);					
					// 隱藏開立訂購發票
					mObtainCertificationLayout.setVisibility(View.GONE);		
					
					// 顯示開立電子發票
					mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
					// 存開立電子發票
					mInvoiceTypeSelText.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);

					// 電子發票
					mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
					mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);	
					mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
					
					// 手機條碼載具
					mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
					
					mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.VISIBLE);					
					// Focuses the barcode input and puts the caret after any existing text.
					mElectronicInvoiceMobileBarCodeEdit.requestFocus();
					mElectronicInvoiceMobileBarCodeEdit.setSelection(mElectronicInvoiceMobileBarCodeEdit.getText().length());
				
					mElectronicNaturalPersonCertificateEdit.setVisibility(View.GONE);
					
					break;
				case 2: // 自然人憑證條碼
					
					// 隱藏捐贈發票
					mDonationInvoiceLayout.setVisibility(View.GONE);					
					// 隱藏開立訂購發票
					mObtainCertificationLayout.setVisibility(View.GONE);		
					
					// 顯示開立電子發票
					mElectronicInvoiceLayout.setVisibility(View.VISIBLE);
					// 存開立電子發票
					mInvoiceTypeSelText.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser), true);

					// 電子發票
					mElectronicInvoiceTypeText.setVisibility(View.VISIBLE);
					mElectronicInvoiceSelSpinner.setVisibility(View.VISIBLE);				
					mElectronicInvoiceSelSpinner.setSelection(InvoiceManager.getElectronicInvoiceBySpinner(context, cardUser), false);
					
					// 手機條碼載具
					mElectronicInvoiceMembersVehicleText.setVisibility(View.GONE);
					
					mElectronicInvoiceMobileBarCodeEdit.setVisibility(View.GONE);					
					
					mElectronicNaturalPersonCertificateEdit.setVisibility(View.VISIBLE);					
					// Focuses the certificate input with the caret at its end.
					mElectronicNaturalPersonCertificateEdit.requestFocus();
					mElectronicNaturalPersonCertificateEdit.setSelection(mElectronicNaturalPersonCertificateEdit.getText().length());				
					
					break;		
				case 5: // 訂購發票
					
					// 隱藏捐贈發票
					mDonationInvoiceLayout.setVisibility(View.GONE);
					
					// 顯示開立訂購發票
					mObtainCertificationLayout.setVisibility(View.VISIBLE);
					mInvoiceTypeSelText.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setVisibility(View.VISIBLE);
					mInvoiceTypeSelSpinner.setSelection(InvoiceManager.getInvoiceTypeInt(context, cardUser));			
					
					// 隱藏開立電子發票
					mElectronicInvoiceLayout.setVisibility(View.GONE);
					
					// 防呆移動到最後面增加UI體驗
					mTWBIDEdit.setSelection(mTWBIDEdit.getText().toString().length());
				
					break;
			}
		}	
	}
	
	/**
	 * 設定捐贈發票頁面Layout
	 * @param context
	 * @param index 勾選位置
	 */
	private static void setDonationInvoiceLayout(final Context context, final int index) {	
		// 隱藏掉所有打勾的ImageView
		mDonationInvoiceImageView_Group1.setVisibility(View.INVISIBLE);
		mDonationInvoiceImageView_Group2.setVisibility(View.INVISIBLE);
		mDonationInvoiceImageView_Group3.setVisibility(View.INVISIBLE);
		mDonationInvoiceImageView_Group4.setVisibility(View.INVISIBLE);
		
		// 依據Index值進行ImageView設定
		switch (index) {
		case 0:
			// Selecting a fixed row stores its code directly on mCardUser.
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
		// Row 3 stores whatever the free edit holds, unvalidated and possibly empty. An empty code
		// makes confirm on formula 4 check the edit's format before closing.
		case 3:
			// 實際資料以EditText為準
			mCardUser.setLovecode(mDonationInvoiceEdit_Group4.getText().toString());
			
			mDonationInvoiceImageView_Group4.setVisibility(View.VISIBLE);	
			mDonationInvoiceEdit_Group4.requestFocus();
			mDonationInvoiceEdit_Group4.setSelection(mDonationInvoiceEdit_Group4.getText().length());
			break;
		}	
	}
	
	// Call Back Async Task----------------------------------------------------------------------------------:
	static AsyncTask<Object, Object, IsExistInvoiceResult> mIsExistInvoiceTask;
	/**
	 * Runs the saved-settings lookup and always reports a result through one of the three callback
	 * methods, with null server results turned into network failures.
	 */
	private static void IsExistInvoice(final Context context, final String hardwareKey, final RelativeLayout relativeLayoutContent, 
										final ProgressBar progressBar, final EditText nameEdit, final EditText telEdit,
										final EmailEditText emailEdit, final EditText addrEdit, final EditText twbIdEdit, 
										final RelativeLayout invoiceLayout, final Button confirmButton, 
										final IsExistInvoiceCallback callback) {
		// Needs a context and a non-empty hardwareKey; otherwise no task is created and callback
		// is never called.
		if(context != null && Utility.checkStringNotEmpty(hardwareKey)) {
			mIsExistInvoiceTask = LocalkingHelper.isExistInvoiceTask(context, hardwareKey, new IsExistInvoiceCallback() {
				@Override
				public void onPreExecute() {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);							
					}
					if (relativeLayoutContent != null) {
						relativeLayoutContent.setVisibility(View.INVISIBLE);
					}
					
				}
				@Override
				public void onSuccess(IsExistInvoiceResult result) {	
					// The loading overlay is removed only if the dialog is still open, so a result
					// that arrives after closing does not touch its views.
					if (checkDialogIsShowing()) {
						progressBar.setVisibility(View.GONE);
						relativeLayoutContent.setVisibility(View.VISIBLE);
					}
					
					if (callback != null) {						
						// A success response without a CardUser is reported as a network failure,
						// which takes the sample-data path in setViews.
						if (result != null && result.getCardUser() != null) {
							callback.onSuccess(result);
						} else {
							callback.onFail(WebErrorCode.getIabNetworkException());
						}
					}
				}
				@Override
				public void onNotExistInvoice(IsExistInvoiceResult result) {
					if (checkDialogIsShowing()) {
						progressBar.setVisibility(View.GONE);
						relativeLayoutContent.setVisibility(View.VISIBLE);						
					}
					// A null "not found" result is reported as a network failure together with a
					// toast.
					if (callback != null && result != null) {
						callback.onNotExistInvoice(result);					
					} else {
						callback.onFail(WebErrorCode.getIabNetworkException());
						Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
					}
				}
				@Override
				public void onFail(IabResult result) {	
					if (checkDialogIsShowing()) {
						progressBar.setVisibility(View.GONE);
						relativeLayoutContent.setVisibility(View.VISIBLE);							
					}
					if (callback != null) {
						// Failures show a toast with the server message, or the network-exception
						// message when the result is null.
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
			// Each lookup runs on a newly created cached thread pool.
			mIsExistInvoiceTask.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	static AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;
	/**
	 * Sends the buyer settings for verification and restores the form when the result comes back.
	 */
	private static void verifyBuyerSetting(final Context context, final String hardwareKey, final CardUser cardUser, final RelativeLayout relativeLayoutContent, final ProgressBar progressBar, final VerifyBuyerSettingCallback callback) {		
		// Needs a context and a non-empty hardwareKey; otherwise the confirm click has no visible
		// effect.
		if(context != null && Utility.checkStringNotEmpty(hardwareKey)) {
			mVerifyBuyerSettingAsyncTask = LocalkingHelper.verifyBuyerSettingTask(context, cardUser, hardwareKey, new VerifyBuyerSettingCallback() {
				@Override
				public void onPreExecute() {	
					// Hides the form behind the progress bar while the request runs; the dialog is
					// open because this starts from its confirm button.
					if (checkDialogIsShowing()) {
						progressBar.setVisibility(View.VISIBLE);
						relativeLayoutContent.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onSuccess(VerifyBuyerSettingResult result) {
					if (checkDialogIsShowing()) {
						progressBar.setVisibility(View.GONE);
						relativeLayoutContent.setVisibility(View.VISIBLE);
					}
					if (callback != null) {
						// A success toast is shown before the caller's callback, which closes the
						// dialog.
						Utility.showToast(context, R.string.store_sdk_update_success);
						callback.onSuccess(result);
					}
				}
				@Override
				public void onFail(IabResult result) {	
					// The failure is shown as a toast and passed on before the form is restored,
					// so the user can correct fields and confirm again.
					if (callback != null) {
						if (result != null) {
							Utility.showToast(context, result.getMessage());
							callback.onFail(result);
						} else {
							callback.onFail(WebErrorCode.getIabNetworkException());
							Utility.showToast(context, WebErrorCode.getIabNetworkException().getMessage());
						}
					}					
					if (checkDialogIsShowing()) {
						relativeLayoutContent.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				}
			});				
			
			// Like the lookup, each verification runs on its own new cached thread pool.
			mVerifyBuyerSettingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
		}			
	}
	
	/**
	 * True only when a dialog has been shown and is still showing. Async callbacks use it to skip
	 * view updates after the dialog closes.
	 */
	private static boolean checkDialogIsShowing() {
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				return true;
			}			
		}
		return false;
	}
}
