/*
 * Defines the numeric result codes used by the web service and the billing layer, along with
 * factories that pair a code with a fixed message as a new IabResult on each call. Codes 1 and 0
 * mean verify success and failure, and small negative values are service errors. -1001 to -1013
 * form a separate range below -1000.
 */
package com.tortafen.localking.store.web;

import com.tortafen.localking.store.model.IabResult;

/**
 * Web Service 回傳碼定義
 */
public class WebErrorCode {

	/**
	 * Several message factories below reuse one of these codes, so only the message tells those
	 * results apart.
	 */
	public static final int VERIFY_FAIL = 0;
	public static final int VERIFY_SUCCESS = 1;
	public static final int FORMAT_ERROR = -1;
	public static final int PASS_CODE_ERROR = -2;
	public static final int FUNCTION_ERROR = -3;
	public static final int LOGIN_ERROR = -4;
	public static final int PARAMETER_LOST_ERROR = -5;
	public static final int NO_POWER = -6;
	public static final int NOT_EXIST_USER_DATA = -7;
	public static final int NOT_EXIST_USER_DATA_2 = -9;
	public static final int RETURN_NULL = -99;
	public static final int CREDIT_CARD_INFO_ERROR = -101;
	/**
	 * -98 is also the output_code BaseWebAgent writes into its canned reply when a request times
	 * out.
	 */
	public static final int TIMEOUT_EXCEPRION = -98;
	public static final int DIALOG_DISMISS = -100;

	/**
	 * Web Service Return : -101 / "無法取得信用卡資料"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getNoCreditCardInfo() {
		return new IabResult(CREDIT_CARD_INFO_ERROR, "無法取得信用卡資料");
	}

	/**
	 * Web Service Return : -1 / "參數格式錯誤"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabWrongFormat() {
		return new IabResult(FORMAT_ERROR, "參數格式錯誤");
	}

	/**
	 * Web Service Return : -3 / "網路連線失敗！"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabNetworkException() {
		// A network failure is reported with FUNCTION_ERROR (-3), so it shares its code with other
		// function errors.
		return new IabResult(FUNCTION_ERROR, "網路連線失敗！");
	}

	/**
	 * Return : -5 / "無法取得有效裝置機器碼"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getDeviceIdException() {
		// Uses PARAMETER_LOST_ERROR (-5), the same code as a missing service parameter, for an
		// unusable device id.
		return new IabResult(PARAMETER_LOST_ERROR, "無法取得有效裝置機器碼");
	}

	/**
	 * IabHelper Code : -100/"關閉視窗"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabDialogDismiss() {
		return new IabResult(DIALOG_DISMISS, "關閉視窗");
	}

	/**
	 * Web Service Return : -1 / "PackageName錯誤"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabWrongPackageName() {
		// Same code -1 as getIabWrongFormat and getIabWrongAccount; only the message differs.
		return new IabResult(FORMAT_ERROR, "PackageName錯誤");
	}

	/**
	 * Web Service Return : -1 / "會員帳號格式錯誤"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabWrongAccount() {
		return new IabResult(FORMAT_ERROR, "會員帳號格式錯誤");
	}

	/**
	 * Web Service Return : 1 / "成功"
	 * 
	 * @return IabResult
	 */
	public static final IabResult getIabSuccess() {
		return new IabResult(VERIFY_SUCCESS, "成功");
	}

	// ----------------------- Billing Response Code -----------------------
	public static final int BILLING_RESPONSE_RESULT_VERIFY_FAIL = VERIFY_FAIL;
	/**
	 * Aliases with the same values as the codes above, so either name matches the same number,
	 * e.g. BILLING_RESPONSE_RESULT_OK equals VERIFY_SUCCESS equals 1.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = VERIFY_SUCCESS;
	public static final int BILLING_RESPONSE_RESULT_FORMAT_ERROR = FORMAT_ERROR;
	public static final int BILLING_RESPONSE_RESULT_PASS_CODE_ERROR = PASS_CODE_ERROR;
	public static final int BILLING_RESPONSE_RESULT_FUNCTION_ERROR = FUNCTION_ERROR;
	public static final int BILLING_RESPONSE_RESULT_LOGIN_ERROR = LOGIN_ERROR;
	public static final int BILLING_RESPONSE_RESULT_PARAMETER_LOST_ERROR = PARAMETER_LOST_ERROR;
	public static final int BILLING_RESPONSE_RESULT_NO_POWER = NO_POWER;
	public static final int BILLING_RESPONSE_RESULT_NULL = RETURN_NULL;

	// IabHelper (Play Store)
	public static final int IABHELPER_ERROR_BASE = -1000;
	/**
	 * Codes count down from IABHELPER_ERROR_BASE, -1001 being the base minus 1 and -1013 the base
	 * minus 13, which keeps them clear of the web service codes above.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
	public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;
	public static final int IABHELPER_NETWORK_EXCEPTION = -1012;
	public static final int IABHELPER_VERIFY_PURCHASE_ERROR = -1013;

}
