/*
 * Static helpers that run the billing web calls from WebAgent as Android AsyncTasks and report
 * each outcome through a callback the caller supplies. Network-backed methods check connectivity
 * first and fail synchronously through the callback. Otherwise they build a task whose background
 * step calls WebAgent and whose UI-thread step turns a null result into a wrong-format error, then
 * splits on the result's success flag or result code. Some methods start the task on a new cached
 * thread pool; others return it unexecuted for the caller to run. The buy-intent flow chains a
 * member-password dialog, a product lookup with a progress dialog, a stored-card check or card
 * entry, and the purchase dialog, and static task fields let a progress dialog's dismiss callback
 * cancel the running lookup.
 */
package com.tortafen.localking.store.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.dialog.CheckMemberPasswordDialog;
import com.tortafen.localking.store.dialog.ChoosePaymentMethodDialog;
import com.tortafen.localking.store.dialog.EnterCreditCardDlg;
import com.tortafen.localking.store.dialog.EnterInvoiceDlg;
import com.tortafen.localking.store.dialog.EnterVirtualAccountDialog;
import com.tortafen.localking.store.dialog.ProgressDialog;
import com.tortafen.localking.store.dialog.PurchaseDialog;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.Orderitem;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.ConsumePurchaseCallback;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.GetPurchasesCallback;
import com.tortafen.localking.store.model.web.callback.GetSkuDetailsCallback;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.callback.IsBillingSupportedCallback;
import com.tortafen.localking.store.model.web.callback.IsBillingSupportedKBikeCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistVirtualCardCallback;
import com.tortafen.localking.store.model.web.callback.PlusOrderAutoRenewOffCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.localking.store.model.web.response.PlusOrderAutoRenewOffResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.encode.Base64Helper;
import com.tortafen.localking.store.utility.encode.SecurityEncode;
import com.tortafen.lib.telematics.utility.SettingsManager;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * All members are static except one getBuyIntent overload, which needs an instance but only
 * forwards to the static flow.
 */
public class LocalkingHelper {
	
	/**
	 * Log tag passed to StoreDebugHelper.log.
	 */
	static String TAG = "LocalkingHelper";
	
	/**
	 * Written by both verifyBuyerSettingTask and checkVerifyBuyerBalanceTask, so it refers to
	 * whichever of the two built its task last.
	 */
	static AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;
	/**
	 * Set by each isExistCardUserTask call before execution. The progress dialog's dismiss
	 * callback reads it at dismiss time and cancels it if not finished, so it always targets the
	 * most recent call's task.
	 */
	static AsyncTask<Object, Object, IsExistCardUserResult> mIsExistCardUserAsyncTask;
	/**
	 * Holds the task from isExistVirtualCardTask, which its progress dialog cancels on dismiss.
	 */
	static AsyncTask<Object, Object, IsExistVirtualCardResult> mIsExistUserDataAsyncTask;
	/**
	 * Last unexecuted task returned by verifyCreditTask.
	 */
	static AsyncTask<Object, Object, VerifyCreditResult> mVerifyCreditAsyncTask;
	/**
	 * Shared by both getBuyIntentTask overloads; each call replaces the previous task.
	 */
	static AsyncTask<Object, Object, GetBuyIntentResult> mGetBuyIntentAsyncTask;
	/**
	 * Task from showVirtualAccountTask, cancelled from its progress dialog's dismiss callback.
	 */
	static AsyncTask<Object, Object, ShowVirtualAccountResult> mShowVirtualAccountTask;
	/**
	 * Task from the six-argument getSkuDetailsTask, cancelled when its progress dialog is
	 * dismissed.
	 */
	static AsyncTask<Object, Object, GetSkuDetailsResult> mGetSkuDetailsAsyncTask;

	/** 取得版本號 **/
	public static String getVersion() {
		// Reading SDK_VERSION before its declaration is allowed because it is a compile-time
		// constant. The value goes to the server as the version argument of isBillingSupported,
		// consumePurchase and plusOrderAutoRenewOff.
		return SDK_VERSION;
	}
	
	/** SDK VERSION **/
	public static final String SDK_VERSION = "1";
	
	/** INAPP **/
	public final static String ITEM_TYPE_INAPP = "inapp";
	
	/** SUBS **/
	public final static String ITEM_TYPE_SUBS = "subs";

	/** 確認是否支援Localking金流 **/
	public static void isBillingSupportedTask(final Context context, final String packageName, String hardwarekey, boolean useImsi,
			final IsBillingSupportedCallback callback) {
		
		// Fails only when both the passed hardwarekey and the device id are empty. For example,
		// hardwarekey "abc" passes whatever getDeviceId returns. If hardwarekey is empty, a
		// non-empty device id is still enough.
		if (!checkStringNotEmpty(hardwarekey) &&
			!Utility.checkStringNotEmpty(getDeviceId(context, useImsi))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}

		// Both early failures return before any task exists, so callback.onPreExecute is not
		// called and onFail runs on the caller's thread.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// Each call creates a new cached thread pool, so these tasks run in parallel instead of
		// queuing on AsyncTask's default serial executor. onPreExecute and onPostExecute run on
		// the UI thread.
		new AsyncTask<Object, Object, IsBillingSupportedResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected IsBillingSupportedResult doInBackground(Object... params) {
				// Only the SDK version and packageName are sent; hardwarekey and useImsi serve
				// only the guard above.
				return WebAgent.isBillingSupported(context, getVersion(),packageName);
			}

			@Override
			protected void onPostExecute(IsBillingSupportedResult result) {
				super.onPostExecute(result);
				// A null result means WebAgent produced no parsed response, and it is reported as
				// a wrong-format error.
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:失敗
					if (!result.isSuccess()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						callback.onSuccess(result);
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** KBike 儲存登入帳號與密碼 **/
	public static void isBillingSupportedKBikeTask(Context context, String account, String password, IsBillingSupportedKBikeCallback callback) {
		// Makes no network call: the credentials are written to SettingsManager and the callback
		// runs synchronously, but only when the context's package passes PackageName.isKBike.
		if (PackageName.isKBike(context)) {
			// Both values must be non-empty; otherwise nothing is saved and the wrong-account
			// error is reported.
			if (checkStringNotEmpty(account) && checkStringNotEmpty(password)) {
				SettingsManager.Login.setAccount(context, account);
				SettingsManager.Login.setPassword(context, password);
				callback.onSuccess();
			} else {
				callback.onFail(WebErrorCode.getIabWrongAccount());
			}
		} else {
			callback.onFail(WebErrorCode.getIabWrongPackageName());
		}
	}

	/** 取得已購買之商品資訊 **/
	public static void getPurchasesTask(final Context context, final String packageName, final String hardwarekey,
			final ArrayList<String> productsList, final GetPurchasesCallback callback) {
		// Unlike isBillingSupportedTask, this method does not check hardwarekey or the device id;
		// hardwarekey goes to the server as given.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		new AsyncTask<Object, Object, GetPurchasesResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected GetPurchasesResult doInBackground(Object... params) {
				return WebAgent.getPurchases(context, packageName, hardwarekey, productsList);
			}

			@Override
			protected void onPostExecute(GetPurchasesResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:失敗
					if (!result.isSuccess()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						callback.onSuccess(result);
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 商品資訊查詢 **/
	public static void getSkuDetailsTask(final Context context, String packageName, final String hardwarekey,
			final ArrayList<String> productsList, final GetSkuDetailsCallback callback) {
		// Same lookup with the progress dialog turned off.
		getSkuDetailsTask(context, packageName, hardwarekey, productsList, false, callback);
	}

	/** 商品資訊查詢 **/
	public static void getSkuDetailsTask(final Context context, final String packageName, final String hardwarekey,
			final ArrayList<String> productsList, final boolean bShowProgressDialog, final GetSkuDetailsCallback callback) {
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		// The dialog is created even when bShowProgressDialog is false. Its dismiss callback
		// cancels whatever task mGetSkuDetailsAsyncTask holds at that moment. A cancelled
		// AsyncTask calls onCancelled instead of onPostExecute, so the callback then receives
		// neither onSuccess nor onFail.
		final AlertDialog alertProgressDialog = ProgressDialog.getDialog(context, new ProgressDialog.AlertDialogCallback() {
			@Override
			public void dismissCallback() {
				if (mGetSkuDetailsAsyncTask != null && mGetSkuDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					mGetSkuDetailsAsyncTask.cancel(true);
				}
			}
		});
		// Assigned to the static field before execution so that the dismiss callback above can
		// find it.
		mGetSkuDetailsAsyncTask = new AsyncTask<Object, Object, GetSkuDetailsResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
				// Shown only on request, and not shown twice if it is already visible.
				if (bShowProgressDialog) {
					if (alertProgressDialog != null && !alertProgressDialog.isShowing()) {
						alertProgressDialog.show();
					}
				}
			}

			@Override
			protected GetSkuDetailsResult doInBackground(Object... params) {
				return WebAgent.getSkuDetails(context, packageName, hardwarekey, productsList);
			}

			@Override
			protected void onPostExecute(GetSkuDetailsResult result) {
				super.onPostExecute(result);
				// Dismissed before the callback runs, so any dialog the callback opens does not
				// appear under the progress dialog.
				if (bShowProgressDialog) {
					if (alertProgressDialog != null && alertProgressDialog.isShowing()) {
						alertProgressDialog.dismiss();
					}
				}
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:失敗
					if (!result.isSuccess() || result.getSkuMap() == null || result.getSkuMap().isEmpty()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						callback.onSuccess(result);
					}
				}
			}
		};
		mGetSkuDetailsAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 導入 KBike 信用卡dialog **/
	public static void enterCreditCardDialog(Activity activity, final String base64PublicKey,
			final String hardwarekey, final EnterCreditCardDialogCallback callback) {
		// Takes the package name from the activity and starts with no card user.
		EnterCreditCardDlg enterCreditCardDlg = new EnterCreditCardDlg(activity, true);
		enterCreditCardDlg.show(null, hardwarekey, activity.getPackageName(), base64PublicKey, callback);
	}
    public static void enterCreditCardDialog(Context context, String packageName, String base64PublicKey,
            final String hardwarekey, final EnterCreditCardDialogCallback callback) {
        // Overload for callers holding only a Context, so the package name must be passed
        // explicitly.
        EnterCreditCardDlg enterCreditCardDlg = new EnterCreditCardDlg(context, true);
        enterCreditCardDlg.show(null, hardwarekey, packageName, base64PublicKey, callback);
    }
	public static void enterCreditCardDialog(Activity activity, CardUser cardUser,
			final String packageName, final String base64PublicKey, final String hardwarekey,
			final EnterCreditCardDialogCallback callback) {
		// Passes an existing card user to the entry dialog instead of null.
		EnterCreditCardDlg enterCreditCardDlg = new EnterCreditCardDlg(activity, true);
		enterCreditCardDlg.show(cardUser, hardwarekey, packageName, base64PublicKey, callback);
	}

	/** KBike 導入四大電信虛擬帳號dialog **/
	public static void enterVirtualAccountDialog(final Activity activity, final CardUser cardUser, final String base64PublicKey,
			final String hardwarekey, final EnterVirtualCardDialogCallback callback) {
		// Takes the package name from the activity and forwards everything else to the dialog.
		EnterVirtualAccountDialog.show(activity, cardUser, activity.getPackageName(), base64PublicKey, hardwarekey, callback);
	}

	/** 透過硬體ID、金鑰、商店編號來呼叫金流介面方法 **/
	public void getBuyIntent(Activity activity, String packageName, String hardwarekey, String base64PublicKey,
			String productId, GetBuyIntentCallback callback) {
		// Starts the full purchase flow with no card user, an empty member password and password
		// verification enabled.
		LocalkingHelper.getBuyIntent(activity, null, packageName, hardwarekey, base64PublicKey, productId, callback);
	}

	/** For KBike Card information used **/
	public static void getBuyIntent(final Context context, final CardUser cardUser, final String packageName, final String hardwarekey, final String base64PublicKey,
				final String productId, final GetBuyIntentCallback callback) {
			// An empty member password with bNoNeedVerifyPassword false, so the password dialog
			// decides how to verify.
			getBuyIntent(context, cardUser, packageName, hardwarekey, base64PublicKey, productId, "", false, callback);
	}
	public static void getBuyIntent(final Context context, final CardUser cardUser, final String packageName, final String hardwarekey, final String base64PublicKey,
			final String productId, final String memberPassword, final GetBuyIntentCallback callback) {
		getBuyIntent(context, cardUser, packageName, hardwarekey, base64PublicKey, productId, memberPassword, false, callback);
	}
	public static void getBuyIntent(final Context context, final CardUser cardUser, final String packageName, final String hardwarekey, final String base64PublicKey,
											final String productId, final String memberPassword, final Boolean bNoNeedVerifyPassword, final GetBuyIntentCallback callback) {
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		// A missing product id fails at once with wrong-format, before any dialog is shown.
		if (!Utility.checkStringNotEmpty(productId)) {
			callback.onFail(WebErrorCode.getIabWrongFormat());
			return;
		}

		// 輸入會員碼
		CheckMemberPasswordDialog.show(context, memberPassword, bNoNeedVerifyPassword, new CheckMemberPasswordDialog.DialogCallback() {
			// Runs after the member-password dialog succeeds and looks up only the requested
			// product, with the progress dialog visible. Nothing in this flow calls
			// callback.onPreExecute.
			@Override
			public void onSuccess() {
				// 取得商品資訊
				ArrayList<String> skuIds = new ArrayList<String>();
				skuIds.add(productId);
				getSkuDetailsTask(context, packageName, hardwarekey, skuIds, true, new GetSkuDetailsCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(final GetSkuDetailsResult result) {
						// getSkuDetailsTask calls onSuccess only when these conditions hold, so
						// the else branch is a fallback that reports wrong-format.
						if (result.isSuccess() && result.getSkuMap() != null && !result.getSkuMap().isEmpty()) {
							SkuDetails skuDetails = result.getSkuMap().get(productId);

							// 綁定信用卡
							doOnCreditCard(skuDetails);
						} else {
							callback.onFail(WebErrorCode.getIabWrongFormat());
						}
					}

					@Override
					public void onFail(IabResult iabResult) {
						// A null IabResult is replaced so that the caller's onFail always receives
						// a non-null value here.
						if (iabResult == null) {
							callback.onFail(WebErrorCode.getIabWrongFormat());
						} else {
							callback.onFail(iabResult);
						}
					}

					// Whatever the item type, this checks for stored card data with a progress
					// dialog. Result code 1 goes straight to the purchase dialog with the stored
					// card. Codes -2 or -9 open card entry first. Any other code, or no network,
					// reaches callback.onFail.
					private void doOnCreditCard(final SkuDetails skuDetails) {
						// 不論是 Inapp or Subscription，都是先詢問該用戶是否有信用卡資料
						LocalkingHelper.isExistCardUserTask(context, hardwarekey, true, new IsExistCardUserCallback() {
							@Override
							public void onPreExecute() {

							}

							@Override
							public void onSuccess(final IsExistCardUserResult result) {
								// 有綁定信用卡，導向付款流程
								CardUser cardUser = result.getCardUser();
								// Attaches the package name and public key to the card user
								// returned by the server before it goes to the purchase dialog.
								cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
								// Payment method 1 selects the credit-card path in
								// goToPurchaseDialog.
								goToPurchaseDialog(context, 1, cardUser, hardwarekey, skuDetails, callback);
							}

							@Override
							public void onNoCreditCardInfo(IsExistCardUserResult result) {
								// 輸入信用卡資訊
								EnterCreditCardDlg enterCreditCardDlg = new EnterCreditCardDlg(context, false);
								enterCreditCardDlg.show(cardUser, hardwarekey, packageName, base64PublicKey, new EnterCreditCardDialogCallback() {
									@Override
									public void onSuccess(CardUser cardUser) {
										// 信用卡資訊驗證完成，導向付款流程
										cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
										goToPurchaseDialog(context, 1, cardUser, hardwarekey, skuDetails, callback);
									}

									@Override
									public void onRemoveCreditCard() {
										// Removing the card only logs; the caller's callback
										// receives nothing and the purchase flow stops.
										StoreDebugHelper.log(TAG, "onRemoveCreditCard 222");
									}

									@Override
									public void onFail(IabResult iabResult) {
										callback.onFail(iabResult);
									}

									// Dismissing card entry also ends the flow without telling the
									// caller.
									@Override
									public void onDismiss() {

									}
								});
							}

							@Override
							public void onFail(IabResult iabResult) {
								// Checked for null only on this path; the other paths in this flow
								// call callback directly.
								if (null != callback)
									callback.onFail(iabResult);
							}
						});
					}

					// 選擇付款方式：信用卡或虛擬帳號
					private void showChoosePaymentMethodDialog(final SkuDetails skuDetails) {
						ChoosePaymentMethodDialog.show(context, hardwarekey, skuDetails, new ChoosePaymentMethodDialog.DialogCallback() {
							@Override
							public void onCreditCard() {
								doOnCreditCard(skuDetails);
							}

							@Override
							public void onVirtualAccount() {
								// Result codes are routed by isExistVirtualCardTask: 1 goes to
								// onSuccess, -2 or -9 to onNoVirtualCardInfo, and the rest to
								// onFail after a toast.
								LocalkingHelper.isExistVirtualCardTask(context, hardwarekey, true, new IsExistVirtualCardCallback() {
									@Override
									public void onPreExecute() {

									}

									@Override
									public void onSuccess(IsExistVirtualCardResult result) {
										// 有虛擬帳號，導向付款流程
										CardUser cardUser = result.getCardUser();
										cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
										// Payment method 2 selects the virtual-account path.
										goToPurchaseDialog(context, 2, cardUser, hardwarekey, skuDetails, callback);
									}

									@Override
									public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {
										// 輸入虛擬帳號資訊
										EnterVirtualAccountDialog.show(context, cardUser, packageName, base64PublicKey, hardwarekey, new EnterVirtualCardDialogCallback() {
											@Override
											public void onSuccess(CardUser cardUser) {
												cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
												goToPurchaseDialog(context, 2, cardUser, hardwarekey, skuDetails, callback);
											}

											@Override
											public void onFail(IabResult iabResult) {
												callback.onFail(iabResult);
											}
										});
									}

									@Override
									public void onFail(IabResult iabResult) {
										if (null != callback)
											callback.onFail(iabResult);
									}
								});
							}
						});
					}

					// 付款方式 1:信用卡 2:虛擬帳號
					public void goToPurchaseDialog(Context context, int paymentMethod, CardUser cardUser, String hardwarekey,
							SkuDetails skuDetails, final GetBuyIntentCallback callback) {
						// Adapts the purchase dialog's callback to the caller's
						// GetBuyIntentCallback and turns a null result or null IabResult into
						// wrong-format. Its context, hardwarekey and callback parameters shadow
						// the outer ones, but every call passes the same values.
						PurchaseDialog.show(context, paymentMethod, cardUser, hardwarekey, skuDetails, new PurchaseDialog.DialogCallback() {
							@Override
							public void onSuccess(GetBuyIntentResult result) {
								if (result == null) {
									callback.onFail(WebErrorCode.getIabWrongFormat());
								} else {
									callback.onSuccess(result);
								}
							}

							@Override
							public void onFail(IabResult iabResult) {
								if (iabResult == null) {
									callback.onFail(WebErrorCode.getIabWrongFormat());
								} else {
									callback.onFail(iabResult);
								}
							}

							// A forgot-password action in the purchase dialog is forwarded so the
							// caller can handle it.
							@Override
							public void onForgetPwd() {
								if (null != callback)
									callback.onForgetPwd();
							}

							@Override
							public void onPreExecute() {
							}
						});
					}
				});
			}

			@Override
			public void onForgetPwd() {
				if (null != callback)
					callback.onForgetPwd();
			}

			@Override
			public void onDismiss() {
			}
		});

	}

	/** 建立購買訂單的非同步作業 (未執行) **/
	public static AsyncTask<Object, Object, GetBuyIntentResult> getBuyIntentTask(final Activity activity, final CardUser cardUser,
			final Order order, final ArrayList<Orderitem> orderItems, final Invoicedata invoiceData, final GetBuyIntentCallback callback) {
		// Returns null after reporting the failure, so callers must null-check before executing
		// the returned task.
		if (!Utility.isNetworkWorking(activity)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		// Built but not started; the caller must execute it. It is also stored in the shared
		// static field.
		mGetBuyIntentAsyncTask = new AsyncTask<Object, Object, GetBuyIntentResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected GetBuyIntentResult doInBackground(Object... params) {
				// Only cardUser and order go into the request.
				return WebAgent.getBuyIntent2(activity, cardUser, order);
			}

			@Override
			protected void onPostExecute(GetBuyIntentResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:失敗
					if (!result.isSuccess()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						callback.onSuccess(result);
					}
				}
			}
		};
		// Returned unexecuted; no executor is chosen here.
		return mGetBuyIntentAsyncTask;
	}

	/** 建立購買訂單的非同步作業 (未執行) **/
	public static AsyncTask<Object, Object, GetBuyIntentResult> getBuyIntentTask(
			final Context context, final CardUser cardUser,
			final Order order, final GetBuyIntentCallback callback) {
		// Same as the Activity overload except that it takes only a card user and an order.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		mGetBuyIntentAsyncTask = new AsyncTask<Object, Object, GetBuyIntentResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected GetBuyIntentResult doInBackground(Object... params) {
				return WebAgent.getBuyIntent2(context, cardUser, order);
			}

			@Override
			protected void onPostExecute(GetBuyIntentResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:失敗
					if (!result.isSuccess()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						callback.onSuccess(result);
					}
				}
			}
		};
		return mGetBuyIntentAsyncTask;
	}

	/** 消耗商品 **/
	public static void consumePurchaseTask(Context context, String hardwarekey, String productId,
			final ConsumePurchaseCallback callback) {
		// Uses the calling app's own package name.
		consumePurchaseTask(context, context.getPackageName(), hardwarekey, productId, callback);
	}
	/** 消耗商品 **/
	public static void consumePurchaseTask(final Context context, final String packageName, final String hardwarekey, final String productId,
			final ConsumePurchaseCallback callback) {
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		new AsyncTask<Object, Object, ConsumePurchaseResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected ConsumePurchaseResult doInBackground(Object... params) {
				// The request includes the SDK version along with the package name, hardware key
				// and product id.
				return WebAgent.consumePurchase(context, getVersion(), packageName, hardwarekey, productId);
			}

			@Override
			protected void onPostExecute(ConsumePurchaseResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// if 結果:成功
					if (result.isSuccess() && result.isConsumePurchase()) {
						callback.onSuccess(result);
					}
					// else 結果:失敗
					else {
						callback.onFail(WebErrorCode.getIabWrongFormat());
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 和帳務後台確認用戶與信用卡&帳號正確性 **/
	public static AsyncTask<Object, Object, VerifyCreditResult> verifyCreditTask(
			final Context context, final CardUser cardUser, final String hardwarekey, final VerifyCreditResult.WebTaskCallback webTaskCallback) {
		// Returns null after onFail when offline; otherwise returns an unexecuted task.
		if (!Utility.isNetworkWorking(context)) {
			webTaskCallback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		mVerifyCreditAsyncTask = new AsyncTask<Object, Object, VerifyCreditResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				webTaskCallback.onPreExecute();
			}

			@Override
			protected VerifyCreditResult doInBackground(Object... params) {
				return WebAgent.verifyCredit2(context, cardUser, hardwarekey);
			}

			@Override
			protected void onPostExecute(VerifyCreditResult result) {
				super.onPostExecute(result);
				if (result == null) {
					webTaskCallback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (!result.isSuccess()) {
					webTaskCallback.onFail(result.getIabResult());
				} else {
					// onSuccess receives only the IabResult, not the whole VerifyCreditResult.
					webTaskCallback.onSuccess(result.getIabResult());
				}
			}
		};
		return mVerifyCreditAsyncTask;
	}

	/** 取得是否有信用卡資料 **/
	public static void isExistCardUserTask(Context context, String hardwarekey,
			final IsExistCardUserCallback callback) {
		// Runs the check without a progress dialog.
		isExistCardUserTask(context, hardwarekey, false, callback);
	}

	/** KBike取得四大電信虛擬帳號資訊, 檢查是否有四大電信虛擬帳號 **/
	public static void showVirtualAccountTask(final Context context, final String hardwarekey, final GetVirtualAccountCallback callback) {
		// Runs the lookup without a progress dialog.
		showVirtualAccountTask(context, hardwarekey, false, callback);
	}
	public static void showVirtualAccountTask(final Context context, final String hardwarekey, final boolean bShowProgressDialog,
			final GetVirtualAccountCallback callback) {
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		// Created even when it will not be shown, so the cancel-on-dismiss hook always exists.
		final AlertDialog alertProgressDialog = ProgressDialog.getDialog(context, new ProgressDialog.AlertDialogCallback() {
			@Override
			public void dismissCallback() {
				if (mShowVirtualAccountTask != null && mShowVirtualAccountTask.getStatus() != AsyncTask.Status.FINISHED) {
					mShowVirtualAccountTask.cancel(true);
				}
			}
		});
		mShowVirtualAccountTask = new AsyncTask<Object, Object, ShowVirtualAccountResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
				// Unlike getSkuDetailsTask, this does not check isShowing before showing.
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.show();
				}
			}

			@Override
			protected ShowVirtualAccountResult doInBackground(Object... params) {
				return WebAgent.showVirtualAccount(context, hardwarekey);
			}

			@Override
			protected void onPostExecute(ShowVirtualAccountResult result) {
				super.onPostExecute(result);
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.dismiss();
				}

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (result.getResultCode() == 1) {
					callback.onSuccess(result);
				} else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
					callback.onNoVirtualAccount(result);
				} else {
					Utility.showToast(context, result.getResultMessage());
					callback.onFail(result.getIabResult());
				}
			}

		};
		mShowVirtualAccountTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 取得是否有信用卡資料 **/
	public static void isExistCardUserTask(Context context, String hardwarekey, final boolean bShowProgressDialog,
			final IsExistCardUserCallback callback) {
		// Same shape as showVirtualAccountTask, but it queries card data and routes codes -2 or -9
		// to onNoCreditCardInfo.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		final AlertDialog alertProgressDialog = ProgressDialog.getDialog(context, new ProgressDialog.AlertDialogCallback() {
			@Override
			public void dismissCallback() {
				if (mIsExistCardUserAsyncTask != null && mIsExistCardUserAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					mIsExistCardUserAsyncTask.cancel(true);
				}
			}
		});
		mIsExistCardUserAsyncTask = new AsyncTask<Object, Object, IsExistCardUserResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.show();
				}
			}

			@Override
			protected IsExistCardUserResult doInBackground(Object... params) {
				return WebAgent.isExistCardUser(context, hardwarekey);
			}

			@Override
			protected void onPostExecute(IsExistCardUserResult result) {
				super.onPostExecute(result);
				// Dismissed before routing so that the card-entry or purchase dialog opened by the
				// callback is not covered by it.
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.dismiss();
				}

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (result.getResultCode() == 1) {
					callback.onSuccess(result);
				} else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
					callback.onNoCreditCardInfo(result);
				} else {
					// Toasts use the server's message, shown on the UI thread before onFail.
					Utility.showToast(context, result.getResultMessage());
					callback.onFail(result.getIabResult());
				}
			}

		};
		mIsExistCardUserAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 確認買方設定 **/
	public static AsyncTask<Object, Object, VerifyBuyerSettingResult> verifyBuyerSettingTask(
			final Context context, final CardUser cardUser, final String hardwarekey, final VerifyBuyerSettingCallback callback) {
		// Returns null after onFail when offline; otherwise returns an unexecuted task.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		mVerifyBuyerSettingAsyncTask = new AsyncTask<Object, Object, VerifyBuyerSettingResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected VerifyBuyerSettingResult doInBackground(Object... params) {
				return WebAgent.verifyBuyerSetting(context, cardUser, hardwarekey);
			}

			@Override
			protected void onPostExecute(VerifyBuyerSettingResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (result.getResultCode() != 1) {
					callback.onFail(result.getIabResult());
				} else {
					callback.onSuccess(result);
				}
			}
		};
		return mVerifyBuyerSettingAsyncTask;
	}

	/** 靜態—驗證金流交付 **/
	public static boolean verifyPurchase(String packageName, PurchaseData data, String signature) {
		// The signed payload is the order id followed directly by the hardware key, with no
		// separator; for example, order id "A1" and key "B2" are verified as "A1B2".
		return SecurityEncode.verifyPurchase(
				Base64Helper.getBase64PublicKey("", packageName),
				data.getOrderId() + data.getHardwareKey(),
				signature);
	}

    /** 靜態—取得 base64PublicKey **/
    public static String getBase64PublicKey(String packageName, String base64PublicKey) {
        // Forwards to Base64Helper with the arguments in the same order.
        return Base64Helper.getBase64PublicKey(packageName, base64PublicKey);
    }

	/** 靜態—驗證金流交付 **/
	public static boolean verifyPurchase(String packageName, String base64PublicKey, PurchaseData data, String signature) {
		// Same payload as the other overload, but with the caller's package name and key given to
		// Base64Helper.
		return SecurityEncode.verifyPurchase(
				Base64Helper.getBase64PublicKey(packageName, base64PublicKey),
				data.getOrderId() + data.getHardwareKey(),
				signature);
	}

    /** 靜態—取得Client端的裝置識別碼  **/
    public static String getDeviceId(Context context) {
        // Calls Utility.getIMSI with its flag set to false.
        return Utility.getIMSI(context, false);
    }

    /** 靜態—取得Client端的裝置識別碼  **/
    public static String getDeviceId(Context context, boolean useImei) {
        // Passes the flag straight to Utility.getIMSI.
        return Utility.getIMSI(context, useImei);
    }

	/** 設定訂閱商品的自動續約 **/
	public static void plusOrderAutoRenewOffTask(Context context, String productId, boolean isAutoRenewing, boolean useImsi,
			final PlusOrderAutoRenewOffCallback callback) {
		// Here the device id itself becomes the hardware key and the package comes from the
		// context. getDeviceId is called once to check and again to pass. The one-element list
		// selects the list overload directly.
		if (!Utility.checkStringNotEmpty(getDeviceId(context, useImsi))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}
		ArrayList<String> skuIds = new ArrayList<String>();
		skuIds.add(productId);
		LocalkingHelper.plusOrderAutoRenewOffTask(context, context.getPackageName(), getDeviceId(context, useImsi), skuIds, isAutoRenewing, useImsi, callback);
	}
	/** 設定訂閱商品的自動續約 **/
	public static void plusOrderAutoRenewOffTask(Context context, String packageName, String hardwarekey, String productId, boolean isAutoRenewing, boolean useImsi,
			final PlusOrderAutoRenewOffCallback callback) {
		// Wraps a single product id in a list; this overload has no device-id check of its own.
		ArrayList<String> skuIds = new ArrayList<String>();
		skuIds.add(productId);
		plusOrderAutoRenewOffTask(context, packageName, hardwarekey, skuIds, isAutoRenewing, useImsi, callback);
	}
	/** 設定訂閱商品的自動續約 **/
	public static void plusOrderAutoRenewOffTask(final Context context, final String packageName, final String hardwarekey, final ArrayList<String> productsList, final boolean isAutoRenewing, boolean useImsi,
			final PlusOrderAutoRenewOffCallback callback) {
		// As in isBillingSupportedTask, a non-empty hardwarekey or a non-empty device id is enough
		// to continue.
		if (!Utility.checkStringNotEmpty(hardwarekey) &&
			!Utility.checkStringNotEmpty(getDeviceId(context, useImsi))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		new AsyncTask<Object, Object, PlusOrderAutoRenewOffResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected PlusOrderAutoRenewOffResult doInBackground(Object... params) {
				return WebAgent.plusOrderAutoRenewOff(context, getVersion(), packageName, hardwarekey, productsList, isAutoRenewing);
			}

			@Override
			protected void onPostExecute(PlusOrderAutoRenewOffResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// Code -7 is tested before isSuccess, so it always goes to notExistUserdata,
					// whatever the success flag says.
					if (result.getResultCode() == -7) {
						callback.notExistUserdata(result.getIabResult());
					}
					// if 結果:失敗
					else if (!result.isSuccess()) {
						callback.onFail(result.getIabResult());
					}
					// else 結果:成功
					else {
						// onSuccess receives only the IabResult.
						callback.onSuccess(result.getIabResult());
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 確認字串是否有空字串或是空白 **/
	public static boolean checkStringNotEmpty(String string) {
		// Delegates to Utility.checkStringNotEmpty.
		return Utility.checkStringNotEmpty(string);
	}

	/** 取得是否有虛擬帳號資料 **/
	public static void isExistVirtualCardTask(Context context, String hardwarekey, final boolean bShowProgressDialog,
			final IsExistVirtualCardCallback callback) {
		// Same pattern as isExistCardUserTask, with one extra branch for code -4.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}
		final AlertDialog alertProgressDialog = ProgressDialog.getDialog(context, new ProgressDialog.AlertDialogCallback() {
			@Override
			public void dismissCallback() {
				if (mIsExistUserDataAsyncTask != null && mIsExistUserDataAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					mIsExistUserDataAsyncTask.cancel(true);
				}
			}
		});
		mIsExistUserDataAsyncTask = new AsyncTask<Object, Object, IsExistVirtualCardResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.show();
				}
			}

			@Override
			protected IsExistVirtualCardResult doInBackground(Object... params) {
				return WebAgent.isExistVirtualCard(context, hardwarekey);
			}

			@Override
			protected void onPostExecute(IsExistVirtualCardResult result) {
				super.onPostExecute(result);
				if (alertProgressDialog != null && bShowProgressDialog) {
					alertProgressDialog.dismiss();
				}
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (result.getResultCode() == 1) {
					callback.onSuccess(result);
				} else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
					callback.onNoVirtualCardInfo(result);
				}
				else if (result.getResultCode() == -4) {
					// For -4, the toast shows a localized resource string instead of the server's
					// message.
					Utility.showToast(context, context.getString(R.string.store_sdk_virtual_account_error));
					callback.onFail(result.getIabResult());
				}
				else {
					Utility.showToast(context, result.getResultMessage());
					callback.onFail(result.getIabResult());
				}
			}

		};
		mIsExistUserDataAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 確認買方設定 (餘額檢查) **/
	public static AsyncTask<Object, Object, VerifyBuyerSettingResult> checkVerifyBuyerBalanceTask(
			final Context context, final CardUser cardUser, final String hardwarekey, final VerifyBuyerSettingCallback callback) {
		// Sends the same request and uses the same code-1 routing as verifyBuyerSettingTask, and
		// overwrites the same static field.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		mVerifyBuyerSettingAsyncTask = new AsyncTask<Object, Object, VerifyBuyerSettingResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected VerifyBuyerSettingResult doInBackground(Object... params) {
				return WebAgent.verifyBuyerSetting(context, cardUser, hardwarekey);
			}

			@Override
			protected void onPostExecute(VerifyBuyerSettingResult result) {
				super.onPostExecute(result);
				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else if (result.getResultCode() != 1) {
					callback.onFail(result.getIabResult());
				} else {
					callback.onSuccess(result);
				}
			}
		};
		return mVerifyBuyerSettingAsyncTask;
	}

	/** 確認是否有發票資料 **/
	public static AsyncTask<Object, Object, IsExistInvoiceResult> isExistInvoiceTask(final Context context, final String hardwarekey,
																	 final IsExistInvoiceCallback webTaskCallback) {
		if (!Utility.isNetworkWorking(context)) {
			webTaskCallback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}
		// Kept in a local variable rather than a static field; returned unexecuted.
		AsyncTask<Object, Object, IsExistInvoiceResult> isExistInvoiceAsyncTask = new AsyncTask<Object, Object, IsExistInvoiceResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				webTaskCallback.onPreExecute();
			}

			@Override
			protected IsExistInvoiceResult doInBackground(Object... params) {
					return WebAgent.isExistInvoice(context, hardwarekey);
			}

			@Override
			protected void onPostExecute(IsExistInvoiceResult result) {
				super.onPostExecute(result);
				if (result == null) {
					webTaskCallback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					// isSuccess is checked first, so codes -2 or -9 route to onNotExistInvoice
					// only when the success flag is false.
					if (result.isSuccess()) {
						webTaskCallback.onSuccess(result);
					} else if (result.getResultCode() == -2 || result.getResultCode() == -9) {
						webTaskCallback.onNotExistInvoice(result);
					} else {
						webTaskCallback.onFail(result.getIabResult());
					}
				}
			}
		};
		return isExistInvoiceAsyncTask;
	}

	/** 直接跳出發票載具輸入窗 **/
	public static void isExistInvoice(final Context context, CardUser cardUser, final String packageName, final String hardwarekey, final String base64PublicKey, final IsExistInvoiceDialogCallback callback) {
		// Makes no web call itself: after the network check it opens the invoice dialog with the
		// card user and hardware key; packageName and base64PublicKey are not passed on.
		if (!Utility.isNetworkWorking(context)) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		final EnterInvoiceDlg enterInvoiceDlg = new EnterInvoiceDlg();
		enterInvoiceDlg.show(context, cardUser, hardwarekey, callback);
	}

	/** 清除快取 **/
	public static void clearCache(Context context) {
		// Delegates to SettingsManager.clearCache.
		SettingsManager.clearCache(context);
	}


	static void checkUserPwdSuccessOrCheckUserPwdByPass(final Context context, CardUser cardUser, final String packageName, final String hardwarekey, final String base64PublicKey
			, final String productId, final GetBuyIntentCallback callack) {

	}
	public static String getKBikeDebugInfo() {
		// Returns a fixed label.
		return "(外網)";
	}

}
