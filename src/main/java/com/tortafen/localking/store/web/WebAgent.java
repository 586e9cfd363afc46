package com.tortafen.localking.store.web;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.Buyer;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.Credit;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.web.request.CheckBillPayableRequset;
import com.tortafen.localking.store.model.web.request.ConsumePurchaseRequset;
import com.tortafen.localking.store.model.web.request.GetBuyIntent2Requset;
import com.tortafen.localking.store.model.web.request.GetPurchasesRequset;
import com.tortafen.localking.store.model.web.request.GetSkuDetailsRequset;
import com.tortafen.localking.store.model.web.request.IsBillingSupportedRequset;
import com.tortafen.localking.store.model.web.request.IsExistCardUserRequset;
import com.tortafen.localking.store.model.web.request.IsExistInvoiceRequset;
import com.tortafen.localking.store.model.web.request.IsExistVirtualCardRequset;
import com.tortafen.localking.store.model.web.request.PlusOrderAutoRenewOffRequset;
import com.tortafen.localking.store.model.web.request.ResetPaySettingRequset;
import com.tortafen.localking.store.model.web.request.ShowVirtualAccountRequset;
import com.tortafen.localking.store.model.web.request.VerifyBuyerSettingRequset;
import com.tortafen.localking.store.model.web.request.VerifyCredit2Requset;
import com.tortafen.localking.store.model.web.response.CheckBillPayableResult;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.lib.telematics.model.PassCodeResult;
import com.tortafen.localking.store.model.web.response.PlusOrderAutoRenewOffResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.localking.store.utility.encode.SecurityEncode;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import java.util.ArrayList;

/**
 * Web Service Agent<br>
 * 處理 API Web Service 通訊,<br>
 * 包含處理:
 * <ul>
 * <li>傳送 Data Model</li>
 * <li>取得 Json String in {@link BaseWebResult}&nbsp;&nbsp;&nbsp;</li>
 * <li>Pass Code 通訊存取等等</li>
 * </ul>
 * 
 */
public class WebAgent extends BaseWebAgent {

	/**
	 * 通知遊戲主機遊戲交易進行前的檢查
	 * 
	 * @param context
	 * @param packageName
	 *            目前執行該功能的應用程式Package名稱。
	 * @param type
	 * @return {@link IsBillingSupportedResult}
	 */
	public static IsBillingSupportedResult isBillingSupported(Context context, String packageName, String type) {
		// Uses the base URL and the 30-second default timeout; a timeout reaches the result as
		// output_code -98.
		String result = getRequestResultByAction(context, new IsBillingSupportedRequset(packageName, type),
				"isBillingSupported");
		return new IsBillingSupportedResult(result);
	}

	/**
	 * 查詢該已購且尚未消耗完畢的Item清單
	 * 
	 * @param context
	 * @param packageName
	 * @param itemType
	 * @param continuationToken
	 * @return {@link GetPurchasesResult}
	 * 
	 * @see {@link GetPurchasesResult}
	 */
	public static GetPurchasesResult getPurchases(Context context, String packageName, String itemType,
			ArrayList<String> continuationToken) {
		// continuationToken is passed through as given for paged results.
		String result = getRequestResultByAction(context, new GetPurchasesRequset(context, packageName, itemType,
				continuationToken), "GetPurchases");
		return new GetPurchasesResult(result);
	}

	/**
	 * 查詢特定商品的詳細資訊，如定價等
	 * 
	 * @param context
	 * @param packageName
	 * @param itemType
	 *            商品的類別
	 * @param sku
	 *            商品ID
	 * @return {@link GetSkuDetailsResult}
	 * @see {@link GetSkuDetailsResult}
	 */
	public static GetSkuDetailsResult getSkuDetails(Context context, String packageName, String itemType,
			ArrayList<String> sku) {
		// sku lists the product IDs to look up in one request.
		String result = getRequestResultByAction(context, new GetSkuDetailsRequset(packageName, itemType, sku),
				"GetSkuDetails");
		return new GetSkuDetailsResult(result);
	}

	/**
	 * 商品資訊以及開發者的詳細資料傳遞給遊戲主機進行商品的交易
	 * 
	 * @param context
	 * @param cardUser
	 *            {@link CardUser}
	 * @param order
	 *            {@link Order}
	 * @return {@link GetBuyIntentResult}
	 * @see {@link GetBuyIntentResult}
	 */
	public static GetBuyIntentResult getBuyIntent2(Context context, CardUser cardUser, Order order) {
		// The request is built once so the logged JSON matches what is sent; it is logged before
		// the pass code is attached.
		GetBuyIntent2Requset requestJson = new GetBuyIntent2Requset(context, cardUser, order);
		StoreDebugHelper.log(TAG, "GetBuyIntent2 getJsonResult:" + requestJson.getJsonResult());
		String result = getRequestResultByAction(context, requestJson, "GetBuyIntent2");
		return new GetBuyIntentResult(result);
	}

	/**
	 * 呼叫消耗已購買商品的分析，解除已購買商品
	 * 
	 * @param context
	 * @param packageName
	 * @param productID
	 * @param purchaseToken
	 *            {@link GetPurchasesSingleResult#getPurchaseToken()}
	 *            {@link IabHelper#getPurchase(String)}
	 * @param devPayLoad
	 *            設定給開發者，開發者可透過此參數辨別是否是同一交易
	 * @return {@link ConsumePurchaseResult}
	 */
	public static ConsumePurchaseResult consumePurchase(Context context, String packageName, String productID,
			String purchaseToken, String devPayLoad) {
		// devPayLoad goes into the request unchanged.
		String result = getRequestResultByAction(context, new ConsumePurchaseRequset(context, packageName, productID,
				purchaseToken, devPayLoad), "ConsumePurchase");
		return new ConsumePurchaseResult(result);
	}

	/**
	 * 驗證信用卡的有效性
	 * 
	 * @param context
	 * @param cardUser
	 * @param devPayload
	 *            設定給開發者，開發者可透過此參數辨別是否是同一交易
	 * @return {@link VerifyCreditResult}
	 */
	public static VerifyCreditResult verifyCredit2(Context context, CardUser cardUser, String devPayload) {
		// This dereferences cardUser before the null check below, so a null cardUser throws here
		// instead of returning null.
		String strPackageName = cardUser.getPackageName();
		Credit credit = new Credit();
		credit.setCardno(cardUser.getCardno());
		credit.setCvc2(cardUser.getCvc2());
		credit.setExpire(cardUser.getCompleteExpire());

		Gson gson = new Gson();
		String json = null;
		// Card data is sent only after encryption with the user's public key; with no key, or if
		// encryption fails, null is returned and nothing is sent.
		if (cardUser != null && Utility.checkStringNotEmpty(cardUser.getBase64PublicKey())) {
			try {
				// Card number, CVC and full expiry are serialized by Gson and then encrypted as
				// one string.
				json = SecurityEncode.encodeData(cardUser.getBase64PublicKey(), gson.toJson(credit));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// 加密credit 到 json 傳給Wetbservice
			String result = getRequestResultByAction(context, new VerifyCredit2Requset(context, json, strPackageName,
					devPayload), "VerifyCredit2");
			return new VerifyCreditResult(result);
		} else {
			return null;
		}
	}

	/**
	 * 已註冊會員資訊查詢
	 * 
	 * @param context
	 * @param packageName
	 * @return {@link IsExistCardUserResult}
	 */
	public static IsExistCardUserResult isExistCardUser(Context context, String packageName) {
		// The request carries only the package name; the pass code is added by the base agent.
		String result = getRequestResultByAction(context, new IsExistCardUserRequset(packageName), "IsExistCardUser");
		return new IsExistCardUserResult(result);
	}

	/**
	 * 檢查目前會員是否已有綁定虛擬帳號
	 * 
	 * @param context
	 * @param packageName
	 * @return {@link IsExistVirtualCardResult}
	 */
	public static IsExistVirtualCardResult isExistVirtualCard(Context context, String packageName) {
		// Same pattern: the raw JSON is handed to the result class to parse.
		String result = getRequestResultByAction(context, new IsExistVirtualCardRequset(packageName),
				"IsExistVirtualCard");
		return new IsExistVirtualCardResult(result);
	}

	/**
	 * 查詢目前會員的虛擬帳號資訊
	 * 
	 * @param context
	 * @param packageName
	 * @return {@link ShowVirtualAccountResult}
	 * @see {@link ShowVirtualAccountResult}
	 */
	public static ShowVirtualAccountResult showVirtualAccount(Context context, String packageName) {
		// The result holds the virtual account details that the result class parses.
		String result = getRequestResultByAction(context, new ShowVirtualAccountRequset(packageName),
				"ShowVirtualAccount");
		return new ShowVirtualAccountResult(result);
	}

	/**
	 * 查詢以註冊會員交易成功時的設定值
	 * 
	 * @param context
	 * @param cardUser
	 * @param devPayload
	 *            此參數設定給開發者，開發者可透過此參數辨別是否是同一交易
	 * @return {@link VerifyBuyerSettingResult}
	 */
	public static VerifyBuyerSettingResult verifyBuyerSetting(Context context, CardUser cardUser, String devPayload) {
		// cardUser and devPayload are handed to the request model as given.
		String result = getRequestResultByAction(context, new VerifyBuyerSettingRequset(context, cardUser, devPayload),
				"VerifyBuyerSetting");
		return new VerifyBuyerSettingResult(result);
	}

	/**
	 * Google商店訂閱型商品呼叫此介面設定是否自動計費或解約
	 * 
	 * @param context
	 * @param packageName
	 * @param productID
	 * @param purchaseToken
	 * @param repeat
	 * @param bRenew
	 *            true 時以 1 送出, 否則以 0 送出
	 * @return {@link PlusOrderAutoRenewOffResult}
	 */
	public static PlusOrderAutoRenewOffResult plusOrderAutoRenewOff(Context context, String packageName,
			String productID, String purchaseToken, ArrayList<String> repeat, boolean bRenew) {
		// The server expects the flag as an integer: true becomes 1 and false becomes 0.
		String result = getRequestResultByAction(context, new PlusOrderAutoRenewOffRequset(packageName, productID,
				purchaseToken, repeat, bRenew ? 1 : 0), "PlusOrderAutoRenewOff");
		return new PlusOrderAutoRenewOffResult(result);
	}

	/**
	 * 查詢 Google Play 購買訂單目前整個流程所停留的狀態
	 * 
	 * @param context
	 * @param credit
	 * @param buyer
	 * @param invoicedata
	 * @param devPayLoad
	 *            此參數設定給開發者，開發者可透過此參數辨別是否是同一交易
	 * @return {@link CheckBillPayableResult}
	 */
	public static CheckBillPayableResult checkBillPayable(Context context, Credit credit, Buyer buyer,
			Invoicedata invoicedata, String devPayLoad) {
		// This request model takes no context, unlike most of the others here.
		String result = getRequestResultByAction(context, new CheckBillPayableRequset(credit, buyer, invoicedata,
				devPayLoad), "CheckBillPayable");
		return new CheckBillPayableResult(result);
	}

	/**
	 * 查詢目前會員我的電子發票資料是否存在<br>
	 * 
	 * @param context
	 * @param packageName
	 * @return {@link IsExistInvoiceResult}
	 */
	public static IsExistInvoiceResult isExistInvoice(Context context, String packageName) {
		// The request model is built with context.
		String result = getRequestResultByAction(context, new IsExistInvoiceRequset(context, packageName),
				"IsExistInvoice");
		return new IsExistInvoiceResult(result);
	}

	/**
	 * 重設購買方式
	 * 
	 * @param context
	 * @param packageName
	 * @param chsType
	 *            重設的購買方式
	 * @return {@link ResetPaySettingResult}
	 */
	public static ResetPaySettingResult resetPaySetting(Context context, String packageName, int chsType) {
		// chsType is passed through without a range check.
		String result = getRequestResultByAction(context, new ResetPaySettingRequset(packageName, chsType),
				"ResetPaySetting");
		return new ResetPaySettingResult(result);
	}

	// -------------------------
	// ------- Get Pass -------
	// -------------------------
	public static class PassCode {

		/**
		 * 以裝置機器碼取得 PassCode
		 * 
		 * @param context
		 * @param deviceId
		 * @return {@link PassCodeResult}
		 */
		public static PassCodeResult getPassTypeDevice(Context context, String deviceId) {
			// Calls GetPass directly without setPassCodeIfNotExist, since getting a pass code must
			// not itself need one.
			WebItem item = new WebItem("GetPass", WebService.getBaseUrl(context));

			PassCodeResult result = null;
			// Device-based requests send no opid and use SOURCE_ID_DEMO (3).
			String jsonOutput = JsonPasrser.getPassRequest(null, deviceId, JsonPasrser.SOURCE_ID_DEMO);
			try {
				// Any failure is logged and gives null; callers must check for null before calling
				// isSuccess.
				String response = WebService.getResponseByType(item, jsonOutput);
				result = new PassCodeResult(response);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		/**
		 * 以帳號密碼取得 PassCode
		 * 
		 * @param context
		 * @param account
		 * @param pwd
		 * @param deviceID
		 * @return {@link PassCodeResult}
		 */
		public static PassCodeResult getPassTypePhone(Context context, String account, String pwd, String deviceID) {
			WebItem item = new WebItem("GetPass", WebService.getBaseUrl(context));

			PassCodeResult result = null;
			// pwd must already be encoded; getPassFromPhone does that encoding for raw passwords.
			String jsonOutput = JsonPasrser.getPassRequestByPhone(account, pwd, deviceID, JsonPasrser.SOURCE_ID_PHONE);
			try {
				String response = WebService.getResponseByType(item, jsonOutput);
				result = new PassCodeResult(response);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		/**
		 * 透過登入 App 後 Local 端的 Account , DeviceId 取得 PassCode<br>
		 * PS: Account 可透過 {@link SettingsManager.Login} 取得
		 * 
		 * @param context
		 * @param deviceID
		 * @param account
		 * @param pwd
		 *            送出前以 {@link TokenEncode#getPhoneID(String)} 編碼
		 * @return {@link PassCodeResult}
		 */
		public static PassCodeResult getPassFromPhone(Context context, String deviceID, String account, String pwd) {
			// Argument order differs from getPassTypePhone: the device ID comes first here.
			return getPassTypePhone(context, account, TokenEncode.getPhoneID(pwd), deviceID);
		}

	}

}
