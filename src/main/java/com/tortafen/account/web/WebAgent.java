/*
 * Maps each account-server action to one blocking request. A caller passes a post object, and the
 * method fills in a pass code if it lacks one. The post's JSON goes into a WebItem with the base
 * URL, the request is sent through WebService.getResponseByType, and the exchange is logged in
 * debug mode. The raw string is then wrapped in a parse class for the action. PassCode chooses the
 * pass code from a stored GetPass result, a fresh GetPass request by phone, or the device IMEI.
 * Action wrappers propagate exceptions, while the GetPass fetchers print them and return null.
 */
package com.tortafen.account.web;

import android.content.Context;
import android.util.Log;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.DebugHelper;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.UtilityApi;
import com.tortafen.account.web.model.WebItem;
import com.tortafen.account.web.parse.CheckHardwareBindingParse;
import com.tortafen.account.web.parse.CheckRegisterParse;
import com.tortafen.account.web.parse.CreatePhoneAccountPointParse;
import com.tortafen.account.web.parse.GetCarBrandModelParse;
import com.tortafen.account.web.parse.GetCarInformationParse;
import com.tortafen.account.web.parse.GetKkboxAccountParse;
import com.tortafen.account.web.parse.GetLKUserDataParse;
import com.tortafen.account.web.parse.GetPassParse;
import com.tortafen.account.web.parse.GetPreCalculatePriceParse;
import com.tortafen.account.web.parse.GetUserOwnCarsParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.parse.PrivacyAndTermsCheckParse;
import com.tortafen.account.web.parse.UnBindingHardwareParse;
import com.tortafen.account.web.parse.UpdateUserCarInformationParse;
import com.tortafen.account.web.post.AdTermsAgreePost;
import com.tortafen.account.web.post.CarBrandModelPost;
import com.tortafen.account.web.post.ChangeNewPasswordPost;
import com.tortafen.account.web.post.CheckForgetPasswordCaptchaPost;
import com.tortafen.account.web.post.CheckHardwareBindingPost;
import com.tortafen.account.web.post.CheckRegisterPost;
import com.tortafen.account.web.post.CreateAccountPost;
import com.tortafen.account.web.post.GetCarInformationPost;
import com.tortafen.account.web.post.GetKkboxAccountPost;
import com.tortafen.account.web.post.GetPassByDeviceIdPost;
import com.tortafen.account.web.post.GetPassByPhonePost;
import com.tortafen.account.web.post.GetPreCalculatePricePost;
import com.tortafen.account.web.post.GetUserOwnCarsPost;
import com.tortafen.account.web.post.NoMessagePost;
import com.tortafen.account.web.post.PhoneRegisterPost;
import com.tortafen.account.web.post.PrivacyAndTermsAgreePost;
import com.tortafen.account.web.post.PrivacyAndTermsCheckPost;
import com.tortafen.account.web.post.ResendRegisterPost;
import com.tortafen.account.web.post.SendForgetPasswordCaptchaPost;
import com.tortafen.account.web.post.UpdateLKUserdataPost;
import com.tortafen.account.web.post.UpdateUserCarInformationPost;
import com.tortafen.api.model.WebPostImpl;

import java.io.UnsupportedEncodingException;

public class WebAgent {

	private static final String TAG = "WebService";

	/**
	 * Supplies the pass code that getRequestResultByAction puts into posts that have none.
	 */
	public static class PassCode {	
		
		/**
		 * Tries three sources in order: the stored GetPass result if it has not expired, is
		 * non-empty and has code 1; a fresh GetPass using the account and encoded password; then
		 * the device IMEI. Example: an expired store plus a GetPass that returns -4 gives an empty
		 * string, not the IMEI.
		 */
		public static String getPassCode(Context context) {		

			String passCode = "";
						
			boolean isSetPassExpired = KingwayAccountSdk.isGetPassExpired(context);
			boolean isPassJsonNotempty = UtilityApi.checkStringNotEmpty(SettingsManager.User.getPassCodeJsonString(context));

			if (!isSetPassExpired && isPassJsonNotempty && KingwayAccountSdk.getPassParse(context).getResultCode() == 1) {

			    passCode = KingwayAccountSdk.getPassParse(context).getPassCode();

			} else {
			  UserInfo userInfo = KingwayAccountSdk.getUserInfo(context);

			  String phone = userInfo.getAccount();

                GetPassParse passParse = null;

			  // Without an account, passParse stays null and the IMEI fallback below is used.
			  if (UtilityApi.checkStringNotEmpty(phone)) {
                  try {
                      String password = userInfo.getPasswordEncode();

                      GetPassByPhonePost getPassByPhonePost = new GetPassByPhonePost(context, phone, password);
                      passParse = getPassCodeByPhone(context, getPassByPhonePost);
                  } catch (UnsupportedEncodingException e) {
                      // A password encoding failure also leaves passParse null, which leads to the
                      // IMEI fallback.
                      e.printStackTrace();
                  }
			  }

			  if (passParse != null && passParse.getResultCode() == 1) {

                  // Only a code 1 result is persisted, so later calls can reuse it until
                  // isGetPassExpired reports it expired.
                  setPassCodeAndLastUpdatedTime(context, passParse);
                  passCode = passParse.getPassCode();

              } else if (passParse != null && passParse.getResultCode() == -4) {

                  // Code -4 gives an empty pass code instead of falling back to the IMEI.
                  passCode = "";

              } else {
			  			
				// Fully qualified because the imported UtilityApi is the account utility class and
				// this one is from the api package. Reached on a null parse, a missing account, or
				// any code other than 1 and -4.
				passCode = com.tortafen.api.utility.UtilityApi.getDeviceIMEI(context);
			  }
			}

			return passCode;
		}
		
		/**
		 * Stores the raw JSON of the GetPass response, from which getPassParse later rebuilds the
		 * result; null or non-1 results are ignored.
		 */
		public static void setPassCodeAndLastUpdatedTime(Context context, GetPassParse getPassParse) {			
			
			if (getPassParse != null && getPassParse.getResultCode() == 1) {
				KingwayAccountSdk.setPassCodeAndLastUpdatedTime(context, getPassParse.getOriginJsonString());
			}
		}		
		
		/**
		 * GetPass is itself the source of the pass code, so it uses the path that never calls
		 * getPassCode, which would otherwise re-enter this request. Any exception, parsing
		 * included, is printed and null is returned.
		 */
		public static GetPassParse getPassCodeByDeviceId(Context context, GetPassByDeviceIdPost post) {
			 GetPassParse parse = null;
			    
		     try {
				String resultString = WebAgent.getRequestResultWithoutCheckPassCode(context, post, "GetPass");		
				parse = new GetPassParse(resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		    return parse;
		}
		
		/**
		 * Same as getPassCodeByDeviceId but for a phone and password post; getPassCode treats the
		 * null returned on failure as a reason to use the IMEI.
		 */
		public static GetPassParse getPassCodeByPhone(Context context, GetPassByPhonePost post) {
			GetPassParse parse = null;
			    
		     try {
				String resultString = WebAgent.getRequestResultWithoutCheckPassCode(context, post, "GetPass");		
				parse = new GetPassParse(resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			 
			
		    return parse;
		}
	}
	
	/**
	 * Feature groups and the top-level wrappers share one pattern: send the post under an action
	 * name, then wrap the raw response in the matching parse class.
	 */
	public static class AdTerms {

		public static NoMessageParse agree(Context context, AdTermsAgreePost post) throws Exception {

			String requestResult = WebAgent.getRequestResultByAction(context, post, "AdTermsAgree");
			NoMessageParse parse = new NoMessageParse(requestResult);

			return parse;
		}
	}		
	
	/**
	 * check and agree send different post types under separate actions; check returns a specific
	 * parse while agree uses NoMessageParse.
	 */
	public static class PrivacyAndTerms {

		public static PrivacyAndTermsCheckParse check(Context context, PrivacyAndTermsCheckPost post) throws Exception {

			String requestResult = WebAgent.getRequestResultByAction(context, post, "PrivacyAndTermsCheck");
			PrivacyAndTermsCheckParse parse = new PrivacyAndTermsCheckParse(requestResult);

			return parse;
		}

		public static NoMessageParse agree(Context context, PrivacyAndTermsAgreePost post) throws Exception {

			String requestResult = WebAgent.getRequestResultByAction(context, post, "PrivacyAndTermsAgree");
			NoMessageParse parse = new NoMessageParse(requestResult);

			return parse;
		}
	}

	/**
	 * Exceptions from the request or from the parse constructor propagate to the caller, unlike
	 * the PassCode fetchers.
	 */
	public static GetCarBrandModelParse getCarBrandModelData(Context context, CarBrandModelPost post) throws Exception {		
		 
		 String requestResult = getRequestResultByAction(context, post, "CarBrandModelList");
		 
		 GetCarBrandModelParse parse = new GetCarBrandModelParse(requestResult);

		 return parse;
	}

	public static NoMessageParse phoneRegister(Context context, PhoneRegisterPost post) throws Exception {
		String requestResult = getRequestResultByAction(context, post, "PhoneRegister");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}

	public static CheckRegisterParse checkRegister(Context context, CheckRegisterPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "CheckRegister");
		CheckRegisterParse parse = new CheckRegisterParse(requestResult);

		return parse;
	}	
		
	public static NoMessageParse resendRegister(Context context, ResendRegisterPost post) throws Exception {
		 	 
		// Action names are passed verbatim, so mixed casing such as resendRegister and
		// updatelkuserdata is part of the value and must be kept.
		String requestResult = getRequestResultByAction(context, post, "resendRegister");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}

	public static NoMessageParse updateLKUserdata(Context context, UpdateLKUserdataPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "updatelkuserdata");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}

	public static NoMessageParse sendForgetPasswordCaptcha(Context context, SendForgetPasswordCaptchaPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "SendForgetPasswordCaptcha");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}

	public static NoMessageParse checkForgetPasswordCaptcha(Context context, CheckForgetPasswordCaptchaPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "checkForgetPasswordCaptcha");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}

	public static NoMessageParse changeNewPassword(Context context, ChangeNewPasswordPost post) throws Exception {
		String requestResult = getRequestResultByAction(context, post, "ChangeNewPassword");
		NoMessageParse parse = new NoMessageParse(requestResult);

		return parse;
	}
	
	public static GetLKUserDataParse getLKUserData(Context context, NoMessagePost post) throws Exception {
		
		String requestResult = getRequestResultByAction(context, post, "getLKUserData");
		GetLKUserDataParse parse = new GetLKUserDataParse(requestResult);  
				
		return parse;
	}
	
	public static CreatePhoneAccountPointParse createAccount(Context context, CreateAccountPost post) throws Exception{		 
		 	 
		 // The action name includes the _Point suffix, and its response is read by
		 // CreatePhoneAccountPointParse.
		 String requestResult = getRequestResultByAction(context, post, "CreatePhoneAccount_Point");
		 CreatePhoneAccountPointParse parse = new CreatePhoneAccountPointParse(requestResult);  
				
		 return parse;
	}
	
	public static CheckHardwareBindingParse checkHardwareBinding(Context context, CheckHardwareBindingPost post) throws Exception {
		 
		 String requestResult = getRequestResultByAction(context, post, "CheckHardwareBinding");
		 CheckHardwareBindingParse parse = new CheckHardwareBindingParse(requestResult);  
				
		 return parse;
	}

	/**
	 * Reuses CheckHardwareBindingPost as its request body, sent under the UnBindingHardware
	 * action.
	 */
	public static UnBindingHardwareParse unBindingHardware(Context context, CheckHardwareBindingPost post) throws Exception {
		 
		 String requestResult = getRequestResultByAction(context, post, "UnBindingHardware");
		 UnBindingHardwareParse parse = new UnBindingHardwareParse(requestResult);
				
		 return parse;
	}

	public static UpdateUserCarInformationParse updateUserCarInformation(Context context, UpdateUserCarInformationPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "UpdateUserCarInformation");
		UpdateUserCarInformationParse parse = new UpdateUserCarInformationParse(requestResult);

		return parse;
	}

	public static GetUserOwnCarsParse getUserOwnCarsParse(Context context, GetUserOwnCarsPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "GetUserOwnCars");
		GetUserOwnCarsParse parse = new GetUserOwnCarsParse(requestResult);

		return parse;
	}

	public static GetCarInformationParse getCarInformation(Context context, GetCarInformationPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "GetCarInformation");
		GetCarInformationParse parse = new GetCarInformationParse(requestResult);

		return parse;
	}

	public static GetPreCalculatePriceParse getPreCalculatePriceParse(Context context, GetPreCalculatePricePost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "PreCalculatePrice");
		GetPreCalculatePriceParse parse = new GetPreCalculatePriceParse(requestResult);

		return parse;
	}

	/**
	 * Fills the pass code only when the post has none, before getWebItem reads the post's JSON.
	 * The local named imei holds whatever getPassCode returns, which may be the stored code, an
	 * empty string or the IMEI.
	 */
	public static String getRequestResultByAction(Context context, WebPostImpl post, String actionName) throws Exception {
		
		DebugHelper.debugLog(TAG, actionName);
		
		if(!post.hasPassCode()) {
			String imei =  PassCode.getPassCode(context);		
			post.setPassCode(imei);
		}
		
		String requestResult = getRequestResultWithoutCheckPassCode(context, post, actionName);
		
		return requestResult;
	}

	/**
	 * Same as the overload above but uses a caller-supplied base URL in place of
	 * WebService.getBaseUrl, building the WebItem here.
	 */
	public static String getRequestResultByAction(Context context, String baseUrl, WebPostImpl post, String actionName) throws Exception {

		DebugHelper.debugLog(TAG, actionName);

		if(!post.hasPassCode()) {
			String imei =  PassCode.getPassCode(context);
			post.setPassCode(imei);
		}
		WebItem item = new WebItem(actionName, baseUrl);
		item.setPostData(post.getJSONResult());
		String hzResponse = WebService.getResponseByType(item);

		// getJSONResult is read a second time for logging; nothing is logged unless debugging is
		// open.
		logServiceInfo(item.getRequestUrl(), item.getActionName(), post.getJSONResult(), hzResponse);

		return hzResponse;
	}
		
	/**
	 * Sends the post exactly as given, without checking the pass code; GetPass uses it directly
	 * and the first getRequestResultByAction overload calls it after filling the code.
	 */
	public static String getRequestResultWithoutCheckPassCode(Context context, WebPostImpl post, String actionName) throws Exception {
			
		WebItem item = getWebItem(context, actionName, post);		 
		String hzResponse = WebService.getResponseByType(item);
		
		logServiceInfo(item.getRequestUrl(), item.getActionName(), post.getJSONResult(), hzResponse);
		
		return hzResponse;
	}	
	
	public static WebItem getWebItem(Context context, String actionName, WebPostImpl post) {
		// The base URL is looked up per call from WebService, so it follows whatever the context
		// currently selects.
		String baseUrl = WebService.getBaseUrl(context);
		WebItem item = new WebItem(actionName, baseUrl);
		item.setPostData(post.getJSONResult());
		
		return item;
	}
	
	private static void logServiceInfo(String requestUrl, String actionName, String request, String response) {
		
		try {
			// Logs URL, request and response at info level only when DebugHelper.checkOpen is
			// true; a NullPointerException here is printed and ignored.
			if (DebugHelper.checkOpen()) {
				Log.i(TAG, "ServiceUrl:\n" + requestUrl);
				Log.i(TAG, "Request:\n" + request);	
				Log.i(TAG, "Response:\n" + response);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same getRequestResultByAction path as the other wrappers, under the
	 * GetKKBOXAccount action.
	 */
	public static GetKkboxAccountParse getKKBOXAccount(Context context, GetKkboxAccountPost post) throws Exception {

		String requestResult = getRequestResultByAction(context, post, "GetKKBOXAccount");
		GetKkboxAccountParse parse = new GetKkboxAccountParse(requestResult);

		return parse;
	}
}
