/*
 * Each server action of the telematics web service is wrapped here in a static call. The call
 * posts a request object under a fixed action name through the inherited getRequestResultByAction
 * and wraps the returned string in a matching result type. Calls are grouped into static nested
 * classes by feature, such as account, favorites, KMPT, search, terms, tracking, push, purchase,
 * store and market, while a few car and password calls sit directly on WebAgent. No state is
 * shared between calls, and each returns its parsed result straight to the caller. Failure
 * handling differs by group: some catch every exception and return null, others let exceptions
 * from the request or from parsing reach the caller. The pass-code calls build their request with
 * JsonPasrser and send it through WebItem and WebService, and the geocoder call delegates to
 * GoogleMapApi.
 */
package com.tortafen.lib.telematics.web;

import android.content.Context;

import com.tortafen.lib.telematics.model.BaseWebPostData;
import com.tortafen.lib.telematics.model.Geocoder.LocationQueryResult;
import com.tortafen.lib.telematics.model.PassCodeResult;
import com.tortafen.lib.telematics.model.web.reponse.CarBrandModelResult;
import com.tortafen.lib.telematics.model.web.reponse.DownloadFavoriteResult;
import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;
import com.tortafen.lib.telematics.model.web.reponse.GetLatestCarPositionResult;
import com.tortafen.lib.telematics.model.web.reponse.LocalKingUserDataResponse;
import com.tortafen.lib.telematics.model.web.reponse.MemberLastUpdateResult;
import com.tortafen.lib.telematics.model.web.reponse.NaviKingFavoritesSyncResult;
import com.tortafen.lib.telematics.model.web.reponse.ReservedInsertResult;
import com.tortafen.lib.telematics.model.web.reponse.UpdateUserCarInformationResult;
import com.tortafen.lib.telematics.model.web.reponse.UserCarsInfoResult;
import com.tortafen.lib.telematics.model.web.reponse.WebChangeNewPasswordResult;
import com.tortafen.lib.telematics.model.web.reponse.WebCheckForgetPasswordCaptchaResult;
import com.tortafen.lib.telematics.model.web.reponse.WebCheckRegisterResult;
import com.tortafen.lib.telematics.model.web.reponse.WebSendForgetPasswordCaptchaResult;
import com.tortafen.lib.telematics.model.web.reponse.adterms.AdTermsAgreeResult;
import com.tortafen.lib.telematics.model.web.reponse.adterms.AdTermsCheckByUseridResult;
import com.tortafen.lib.telematics.model.web.reponse.adterms.AdTermsCheckResult;
import com.tortafen.lib.telematics.model.web.reponse.homeCompany.HomeCompanyUpdateResult;
import com.tortafen.lib.telematics.model.web.reponse.kmpt.GetKmptCameraResult;
import com.tortafen.lib.telematics.model.web.reponse.kmpt.GetKmptRoadResult;
import com.tortafen.lib.telematics.model.web.reponse.kmpt.KmptCctvInfoByNodeIdResult;
import com.tortafen.lib.telematics.model.web.reponse.kmpt.KmptRoadByRoudIdMainResult;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.reponse.market.PreCalculatePriceResult;
import com.tortafen.lib.telematics.model.web.reponse.market.UseProjectVoucherResult;
import com.tortafen.lib.telematics.model.web.reponse.news.CarNewsResponseResult;
import com.tortafen.lib.telematics.model.web.reponse.privacyandterms.PrivacyAndTermsAgreeResult;
import com.tortafen.lib.telematics.model.web.reponse.privacyandterms.PrivacyAndTermsCheckResult;
import com.tortafen.lib.telematics.model.web.reponse.purchase.PurchaseHistoryResult;
import com.tortafen.lib.telematics.model.web.reponse.push.PushHistoryResult;
import com.tortafen.lib.telematics.model.web.reponse.push.PushSettingsResult;
import com.tortafen.lib.telematics.model.web.reponse.push.RemovePushListResult;
import com.tortafen.lib.telematics.model.web.reponse.push.SetPushEnableResult;
import com.tortafen.lib.telematics.model.web.reponse.rescue.CarAssistanceResult;
import com.tortafen.lib.telematics.model.web.reponse.reserve.ReservedDeleteResult;
import com.tortafen.lib.telematics.model.web.reponse.reserve.ReservedNaviResult;
import com.tortafen.lib.telematics.model.web.reponse.reserve.ReservedRemoveAllResult;
import com.tortafen.lib.telematics.model.web.reponse.search.AddressSearchResult;
import com.tortafen.lib.telematics.model.web.reponse.search.PoiSearchResult;
import com.tortafen.lib.telematics.model.web.reponse.storeTemp.CreateUserPaymentResult;
import com.tortafen.lib.telematics.model.web.reponse.storeTemp.GetUserPaymentResult;
import com.tortafen.lib.telematics.model.web.reponse.tracking.GetCarTrackingDetailResult;
import com.tortafen.lib.telematics.model.web.reponse.tracking.GetCarTrackingMainListResult;
import com.tortafen.lib.telematics.model.web.reponse.tracking.RemoveCarTrackIdResult;
import com.tortafen.lib.telematics.model.web.reponse.weather.WeatherLatLonResult;
import com.tortafen.lib.telematics.model.web.request.CarBrandModelRequset;
import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;
import com.tortafen.lib.telematics.model.web.request.FavoriteBackupInfo;
import com.tortafen.lib.telematics.model.web.request.GetLatestCarPositionRequest;
import com.tortafen.lib.telematics.model.web.request.NaviKingFavoritesSyncInfo;
import com.tortafen.lib.telematics.model.web.request.UpdateUserCarInformationRequset;
import com.tortafen.lib.telematics.model.web.request.WebChangeNewPasswordRequest;
import com.tortafen.lib.telematics.model.web.request.WebCheckForgetPasswordCaptchaRequest;
import com.tortafen.lib.telematics.model.web.request.WebCheckRegisterRequest;
import com.tortafen.lib.telematics.model.web.request.WebSendForgetPasswordCaptchaRequest;
import com.tortafen.lib.telematics.model.web.request.account.LocalKingUserDataRequest;
import com.tortafen.lib.telematics.model.web.request.adterms.AdTermsAgreeRequest;
import com.tortafen.lib.telematics.model.web.request.adterms.AdTermsCheckByUseridRequest;
import com.tortafen.lib.telematics.model.web.request.adterms.AdTermsCheckRequest;
import com.tortafen.lib.telematics.model.web.request.kmpt.KmptCctvByNode;
import com.tortafen.lib.telematics.model.web.request.kmpt.KmptRoadId;
import com.tortafen.lib.telematics.model.web.request.kmpt.TmcRoadGetKmptRoad;
import com.tortafen.lib.telematics.model.web.request.kmpt.TmcRoadKmptCameraId;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.model.web.request.market.PreCalculatePriceRequest;
import com.tortafen.lib.telematics.model.web.request.market.UseProjectVoucherRequest;
import com.tortafen.lib.telematics.model.web.request.news.CarNewsRequest;
import com.tortafen.lib.telematics.model.web.request.privacyandterms.PrivacyAndTermsAgreeRequest;
import com.tortafen.lib.telematics.model.web.request.privacyandterms.PrivacyAndTermsCheckRequest;
import com.tortafen.lib.telematics.model.web.request.purchase.PurchaseHistoryRequest;
import com.tortafen.lib.telematics.model.web.request.push.PushHistoryRequest;
import com.tortafen.lib.telematics.model.web.request.push.PushSettingsRequest;
import com.tortafen.lib.telematics.model.web.request.push.RemovePushListRequest;
import com.tortafen.lib.telematics.model.web.request.push.SetPushEnableRequest;
import com.tortafen.lib.telematics.model.web.request.rescue.RoadAssistanceRequest;
import com.tortafen.lib.telematics.model.web.request.reserve.ReservedDeleteRequest;
import com.tortafen.lib.telematics.model.web.request.reserve.ReservedGetListRequest;
import com.tortafen.lib.telematics.model.web.request.reserve.ReservedInsertRequest;
import com.tortafen.lib.telematics.model.web.request.reserve.ReservedRemoveAllRequest;
import com.tortafen.lib.telematics.model.web.request.search.AddressSearchRequest;
import com.tortafen.lib.telematics.model.web.request.search.PoiSearchRequest;
import com.tortafen.lib.telematics.model.web.request.storeTemp.CreateUserPaymentRequest;
import com.tortafen.lib.telematics.model.web.request.storeTemp.GetUserPaymentRequest;
import com.tortafen.lib.telematics.model.web.request.tracking.GetCarTrackingDetailRequest;
import com.tortafen.lib.telematics.model.web.request.tracking.GetCarTrackingMainListRequest;
import com.tortafen.lib.telematics.model.web.request.tracking.RemoveCarTrackIdRequest;
import com.tortafen.lib.telematics.model.web.request.weather.WeatherLatLonRequest;
import com.tortafen.lib.telematics.utility.GoogleMapApi;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Every member is static, so callers never need an instance and reach an action as
 * WebAgent.Group.method(context, request) or WebAgent.method(...) for the ungrouped ones.
 */
public class WebAgent extends BaseWebAgent {

	/**
	 * G-Sensor 事件發給server的資訊 使用時請放在thread 以免ANR
	 * 
	 * @param context
	 */
	public static void GSensorSendPush(Context context) {
		// The response string is thrown away and every exception is printed and swallowed, so the
		// caller gets no sign of whether the event reached the server.
		try {
			// new GSensorSendPush() names the nested class below, not this method: Java keeps
			// method names and type names in separate namespaces, so the shared name compiles and
			// resolves to the class.
			WebAgent.getRequestResultByAction(context, new GSensorSendPush(), "GSensorSendPush");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This request body is defined inline, unlike the other request types imported from the model
	 * packages, and it carries no fields of its own; the event time is stamped when getJsonResult
	 * runs.
	 */
	public static class GSensorSendPush extends BaseWebPostData {
		@Override
		public String getJsonResult() {
			// Starts as null so that a JSONException while building leaves the method returning
			// null rather than a half-built string.
			String strResult = null;
			JSONStringer json = new JSONStringer();
			try {
				// Builds {"input_code": <pass code>, "input_datas": [{"EventEpoch": <now in
				// ms>}]}; objects and arrays must be closed in the reverse order they were opened,
				// because JSONStringer rejects a mismatched close with a JSONException.
				json.object();
				{
					// mPassCode is inherited from BaseWebPostData, and whatever value it holds at
					// the moment getJsonResult runs is what gets sent.
					json.key("input_code").value(mPassCode);
					json.key("input_datas");
					{
						json.array();
						{
							json.object();
							// Read from the clock on every call to getJsonResult, so building the
							// body twice gives two different EventEpoch values rather than the
							// time of the original event.
							json.key("EventEpoch").value(System.currentTimeMillis());
							json.endObject();
						}
						json.endArray();
					}
					json.endObject();
				}

				// Only called after the outer object is closed, so the string holds the complete
				// body.
				strResult = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return strResult;
		}
	}

	// ================================================================================================================//
	// Account//
	// ================================================================================================================//
	public static class Account {
		/**
		 * 取得本地使用者資訊 GetLKUserData
		 * 
		 * @param context
		 * @return
		 */
		public static LocalKingUserDataResponse getLocalKingUserData(Context context) {
			// Sends a new EmptyWebRequest, which makes this the same as calling the two-argument
			// overload with a fresh EmptyWebRequest; there is no try/catch, so any failure in the
			// request or in parsing reaches the caller.
			String jsonString = WebAgent.getRequestResultByAction(context, new EmptyWebRequest(), "GetLKUserData");

			return new LocalKingUserDataResponse(jsonString);
		}

		/**
		 * 取得本地使用者資訊 GetLKUserData
		 * 
		 * @param context
		 * @return
		 */
		public static LocalKingUserDataResponse getLocalKingUserData(Context context, EmptyWebRequest request) {
			// Same GetLKUserData action as the overload above, but the caller's request object is
			// sent instead of a new one; the response string goes straight into the
			// LocalKingUserDataResponse constructor.
			LocalKingUserDataResponse localKingUserDataResponse = new LocalKingUserDataResponse(
					WebAgent.getRequestResultByAction(context, request, "GetLKUserData"));
			return localKingUserDataResponse;
		}

		/**
		 * 使用者上傳本地使用者資訊 UpdateLKUserData
		 * 
		 * @param context
		 * @param request
		 * @return
		 */
		public static EmptyWebResult uploadLocalKingUserData(Context context, LocalKingUserDataRequest request) {

			// The reply is wrapped in EmptyWebResult, the same type used for
			// uploadUserHomeCompany, so no user data comes back from this call beyond what that
			// type exposes.
			String jsonString = WebAgent.getRequestResultByAction(context, request, "UpdateLKUserData");

			return new EmptyWebResult(jsonString);
		}

		/**
		 * 取得使用者家＆公司資訊 NaviKingOption_HAC_Download
		 * 
		 * @param context
		 * @return
		 */
		public static HomeCompanyUpdateResult getUserHomeCompany(Context context) {
			// Delegates to the overload below with a new EmptyWebRequest, so both overloads share
			// one action name and one parsing path.
			return getUserHomeCompany(context, new EmptyWebRequest());
		}

		/**
		 * 取得使用者家＆公司資訊 NaviKingOption_HAC_Download
		 * 
		 * @param context
		 * @param request
		 * @return
		 */
		public static HomeCompanyUpdateResult getUserHomeCompany(Context context, EmptyWebRequest request) {
			// The download action for home and company data; there is no exception handling, so
			// network or parse failures propagate.
			String jsonString = WebAgent.getRequestResultByAction(context, request, "NaviKingOption_HAC_Download");

			return new HomeCompanyUpdateResult(jsonString);
		}

		/**
		 * 上傳使用者家＆公司資訊 NaviKingOption_HAC_Upload
		 * 
		 * @param context
		 * @param request
		 * @return
		 */
		public static EmptyWebResult uploadUserHomeCompany(Context context, FavoriteBackupInfo.HomeCompanyUpdateRequest request) {

			// The request type is nested inside FavoriteBackupInfo, and the reply is wrapped in
			// EmptyWebResult like the other upload call in this group.
			String jsonString = WebAgent.getRequestResultByAction(context, request, "NaviKingOption_HAC_Upload");

			return new EmptyWebResult(jsonString);
		}

	}

	// ================================================================================================================//
	// Account//
	// ================================================================================================================//

	// ================================================================================================================//
	// Favorite//
	// ================================================================================================================//
	public static class Favorite {
		/**
		 * All four favorite calls send the request as given and let exceptions propagate; three of
		 * them take the same FavoriteBackupInfo type and differ only by action name and result
		 * type.
		 */
		public static DownloadFavoriteResult getDownloadFavorites(Context context, FavoriteBackupInfo request) {
			String strResp = getRequestResultByAction(context, request, "DownloadFavorites");
			return new DownloadFavoriteResult(strResp);
		}

		/**
		 * Although this sends the UploadFavorites action, the reply is parsed as
		 * DownloadFavoriteResult, the same type as the download call, so both replies are read
		 * through one class.
		 */
		public static DownloadFavoriteResult getUploadFavorites(Context context, FavoriteBackupInfo request) {
			String strResp = getRequestResultByAction(context, request, "UploadFavorites");
			return new DownloadFavoriteResult(strResp);
		}

		/**
		 * Same FavoriteBackupInfo request as the download and upload calls, but the reply is
		 * parsed as MemberLastUpdateResult.
		 */
		public static MemberLastUpdateResult checkLastFavorites(Context context, FavoriteBackupInfo request) {
			String strResp = getRequestResultByAction(context, request, "CheckLastFavorites");
			return new MemberLastUpdateResult(strResp);
		}

		/**
		 * Uses its own NaviKingFavoritesSyncInfo request and NaviKingFavoritesSyncResult reply
		 * rather than the FavoriteBackupInfo pair used above.
		 */
		public static NaviKingFavoritesSyncResult naviKingFavoritesSync(Context context, NaviKingFavoritesSyncInfo request) {
			String strResp = getRequestResultByAction(context, request, "NaviKingFavoritesSync");
			return new NaviKingFavoritesSyncResult(strResp);
		}
	}

	// ================================================================================================================//
	// Favorite//
	// ================================================================================================================//

	// KMPT Method====================================================//
	public static class Kmpt {
		/**
		 * Each KMPT call maps one request type to one action string and one result type, with no
		 * try/catch, so callers must handle failures themselves.
		 */
		public static GetKmptRoadResult getRoad(Context context, TmcRoadGetKmptRoad request) {
			String result = getRequestResultByAction(context, request, "GetKMPTRoadList");
			return new GetKmptRoadResult(result);
		}

		/**
		 * Takes a KmptRoadId request and parses the reply as KmptRoadByRoudIdMainResult.
		 */
		public static KmptRoadByRoudIdMainResult getKmptNodeByRoadId(Context context, KmptRoadId request) {
			String result = getRequestResultByAction(context, request, "GetKMPTNodeByRoadID");
			return new KmptRoadByRoudIdMainResult(result);
		}

		public static KmptCctvInfoByNodeIdResult getCctvByNodeId(Context context, KmptCctvByNode request) {
			// The action string GetKMPTCCTVByNodeOld, not the method name, is what is passed to
			// getRequestResultByAction, so renaming the method does not change the action sent.
			String result = getRequestResultByAction(context, request, "GetKMPTCCTVByNodeOld");
			return new KmptCctvInfoByNodeIdResult(result);
		}

		public static GetKmptCameraResult getCameraInfoById(Context context, TmcRoadKmptCameraId request) {
			// Looks up a camera through the GetKMPTCamera action using a TmcRoadKmptCameraId
			// request.
			String result = getRequestResultByAction(context, request, "GetKMPTCamera");
			return new GetKmptCameraResult(result);
		}
	}

	// ================================================================================================================//
	// Search//
	// ================================================================================================================//

	public static class Search {

		public static PoiSearchResult searchPoi(Context context, PoiSearchRequest request) {
			// Search calls propagate exceptions instead of returning null, so a failure here
			// surfaces as an exception in the caller.
			String strResult = getRequestResultByAction(context, request, "POISearch");
			PoiSearchResult poiResult = new PoiSearchResult(strResult);
			return poiResult;
		}

		public static AddressSearchResult searchAddress(Context context, AddressSearchRequest request) {
			// Address search uses its own request and result types, separate from the POI pair.
			String strResult = getRequestResultByAction(context, request, "AddressSearch");
			return new AddressSearchResult(strResult);
		}
		
		public static PoiSearchResult searchPOICarFixBrand(Context context, PoiSearchRequest request) {
			// Reuses the PoiSearchRequest and PoiSearchResult pair from searchPoi but sends the
			// POICarFixBrand action, so changes to either type affect both searches.
			String strResult = getRequestResultByAction(context, request, "POICarFixBrand");
			PoiSearchResult result = new PoiSearchResult(strResult);
			return result;
		}
	}

	// ================================================================================================================//
	// Search//
	// ================================================================================================================//

	// Gerocoder Method====================================================//
	public static class GoogleApi {
		public static LocationQueryResult getAddressByLocation(Context context, double lat, double lon) {
			// The one call here that bypasses getRequestResultByAction: the result comes straight
			// from GoogleMapApi.getAddressByLocation, with latitude and longitude passed in that
			// order.
			return GoogleMapApi.getAddressByLocation(context, lat, lon);
		}
	}

	// Gerocoder Method====================================================//

	// GetPassCode=========================================================//
	public static class PassCode {
		public static PassCodeResult getPassTypeDevice(Context context, String phoneID) {
			// WebItem pairs the GetPass action with the base URL from WebService, so this path
			// skips the inherited action helper used by every other call in the file.
			WebItem webItem = new WebItem("GetPass", WebService.getBaseUrl(context));
			// Stays null if sending or parsing throws, so callers must check for null before using
			// the result.
			PassCodeResult result = null;

			// Built outside the try, so an exception thrown by JsonPasrser reaches the caller; the
			// first argument is null and the trailing integer is 3, while the phone variant below
			// passes 2.
			String request = JsonPasrser.getPassRequest(null, phoneID, 3);
			try {
				// Only the network call and the PassCodeResult construction are guarded; both
				// failures end in a null return.
				String reponse = WebService.getResponseByType(webItem, request);

				result = new PassCodeResult(reponse);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public static PassCodeResult getPassTypePhone(Context context, String phoneId, String android_id, String sendData) {
			// Same GetPass action and base URL as the device variant, but the request body comes
			// from getPassRequestByPhone.
			WebItem webItem = new WebItem("GetPass", WebService.getBaseUrl(context));
			// Remains null when the request or parsing throws, matching the device variant.
			PassCodeResult passCodeResult = null;

			// Built before the try, so a failure in getPassRequestByPhone propagates; the trailing
			// integer passed here is 2.
			String request = JsonPasrser.getPassRequestByPhone(phoneId, android_id, sendData, 2);
			try {
				// An exception from WebService.getResponseByType or from PassCodeResult is printed
				// and leaves passCodeResult null.
				String reponse = WebService.getResponseByType(webItem, request);

				passCodeResult = new PassCodeResult(reponse);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return passCodeResult;
		}

		public static PassCodeResult getPassFromPhone(Context context, String sendData, String phoneID, String android_id) {
			// android_id is passed through TokenEncode.getPhoneID and that value goes into
			// getPassTypePhone's android_id slot, while phoneID becomes its phoneId; note that
			// sendData comes first here but last in getPassTypePhone, so arguments must be
			// reordered when switching between them.
			String phoneId = TokenEncode.getPhoneID(android_id);
			return getPassTypePhone(context, phoneID, phoneId, sendData);
		}

	}

	// GetPassCode=========================================================//

	// ================================================================================================================//
	// WeatherWebService=========================================================//
	// ================================================================================================================//
	public static class Weather {
		public static WeatherLatLonResult getWeatherByLatLng(Context context, WeatherLatLonRequest request) {
			// Weather lookup has no try/catch, so failures in the request or in
			// WeatherLatLonResult propagate to the caller.
			String strResult = getRequestResultByAction(context, request, "GetWeatherByLatLng");
			WeatherLatLonResult weatherResult = new WeatherLatLonResult(strResult);
			return weatherResult;

		}
	}

	// ================================================================================================================//
	// WeatherWebService=========================================================//
	// ================================================================================================================//

	// ================================================================================================================//
	// AdTerms Start//
	// ================================================================================================================//

	public static class AdTerms {
		public static AdTermsCheckResult check(Context context, AdTermsCheckRequest request) {
			// This pattern is shared by the terms, tracking, push, purchase, news, rescue, store
			// and market groups: the result starts null, and any exception from the request or
			// from the result constructor is printed and swallowed, so a null return means failure
			// rather than an empty reply.
			AdTermsCheckResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "AdTermsCheck");
				result = new AdTermsCheckResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public static AdTermsCheckByUseridResult checkByUserid(Context context, AdTermsCheckByUseridRequest request) {
			// Same null-on-exception pattern, keyed by user id through its own request type.
			AdTermsCheckByUseridResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "AdTermsCheckByUserid");
				result = new AdTermsCheckByUseridResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public static AdTermsAgreeResult agree(Context context, AdTermsAgreeRequest request) {
			// Returns null if sending the agreement or parsing the reply throws.
			AdTermsAgreeResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "AdTermsAgree");
				result = new AdTermsAgreeResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}// AdTerms

	// ================================================================================================================//
	// AdTerms End//
	// ================================================================================================================//

	// ================================================================================================================//
	// PrivacyAndTerm Start //
	// ================================================================================================================//
	public static class PrivacyAndTerms {

		public static PrivacyAndTermsCheckResult check(Context context, PrivacyAndTermsCheckRequest request) {
			// Null on any exception, as in AdTerms.check.
			PrivacyAndTermsCheckResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "PrivacyAndTermsCheck");
				result = new PrivacyAndTermsCheckResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public static PrivacyAndTermsAgreeResult agree(Context context, PrivacyAndTermsAgreeRequest request) {
			// Returns null if the agreement request or its parsing fails.
			PrivacyAndTermsAgreeResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "PrivacyAndTermsAgree");
				result = new PrivacyAndTermsAgreeResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}// PrivacyAndTerm

	// ================================================================================================================//
	// PrivacyAndTerm End //
	// ================================================================================================================//

	public static class Tracking {
		// ================================================================//
		// 取得車輛追蹤列表/
		// ================================================================//
		public static GetCarTrackingMainListResult GetCarTrackingMainList(Context mContext, GetCarTrackingMainListRequest request) {
			// Returns null on any exception, so the caller cannot tell a network failure from a
			// malformed reply.
			GetCarTrackingMainListResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "GetCarTrackingMainList");
				result = new GetCarTrackingMainListResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 取得車輛追蹤列表 - End/
		// ================================================================//

		// ================================================================//
		// 取得車輛追蹤路線/
		// ================================================================//
		public static GetCarTrackingDetailResult GetCarTrackingDetail(Context mContext, GetCarTrackingDetailRequest request) {
			// Fetches the route detail; null on any failure.
			GetCarTrackingDetailResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "GetCarTrackingDetail");
				result = new GetCarTrackingDetailResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 取得車輛追蹤路線 - End/
		// ================================================================//

		// ================================================================//
		// 移除車輛追蹤路線/
		// ================================================================//
		public static RemoveCarTrackIdResult RemoveCarTrackID(Context mContext, RemoveCarTrackIdRequest request) {
			// Same null-on-exception handling as the other tracking calls.
			RemoveCarTrackIdResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "RemoveCarTrackID");
				result = new RemoveCarTrackIdResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 移除車輛追蹤路線 - End/
		// ================================================================//

	}

	/**
	 * Push calls all follow the null-on-exception pattern; two of them send action names that do
	 * not match their method names.
	 */
	public static class Push {
		// ================================================================//
		// 推播設定開關/
		// ================================================================//
		public static PushSettingsResult PushSettings(Context mContext, PushSettingsRequest request) {
			// A null return covers both request and parse failures.
			PushSettingsResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "PushSettings");
				result = new PushSettingsResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 推播設定開關 - End/
		// ================================================================//

		// ================================================================//
		// 推播綁定/取消綁定 /
		// ================================================================//
		public static SetPushEnableResult SetPushEnable(Context mContext, SetPushEnableRequest request) {
			// Same pattern as PushSettings.
			SetPushEnableResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "SetPushEnable");
				result = new SetPushEnableResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 推播綁定/取消綁定 - End/
		// ================================================================//

		// ================================================================//
		// 取得推播列表 /
		// ================================================================//
		public static PushHistoryResult getPushHistory(Context mContext, PushHistoryRequest request) {
			PushHistoryResult result = null;
			try {
				// The action sent is GetCarStartPushList, not a name matching getPushHistory, so
				// the method name is not a guide to the server action.
				String data = getRequestResultByAction(mContext, request, "GetCarStartPushList");
				result = new PushHistoryResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 取得推播列表 - End/
		// ================================================================//

		// ================================================================//
		// 移除推播列表 /
		// ================================================================//
		public static RemovePushListResult removePushList(Context mContext, RemovePushListRequest request) {
			RemovePushListResult result = null;
			try {
				// Sends RemoveCarStartPushList, the removal counterpart to the list action used by
				// getPushHistory.
				String data = getRequestResultByAction(mContext, request, "RemoveCarStartPushList");
				result = new RemovePushListResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 移除推播列表 - End/
		// ================================================================//

	}

	// Purchase Start//
	public static class Purchase {
		// ================================================================//
		// 取得訂單歷程/
		// ================================================================//
		public static PurchaseHistoryResult getPurchaseHistory(Context mContext, PurchaseHistoryRequest request) {
			PurchaseHistoryResult result = null;
			try {
				// The action sent is GetOrderMainByHardwarekey; null is returned on any exception.
				String data = getRequestResultByAction(mContext, request, "GetOrderMainByHardwarekey");
				result = new PurchaseHistoryResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// ================================================================//
		// 取得訂單歷程 - End/
		// ================================================================//
	}

	// Purchase End//

	// News Start//
	public static class News {
		// ================================================================//
		// 取得最新消息/
		// ================================================================//
		public static CarNewsResponseResult getCarNewsService(Context mContext, CarNewsRequest request) {
			CarNewsResponseResult result = null;
			try {
				// Returns null if the GetCarNews request or its parsing throws.
				String data = getRequestResultByAction(mContext, request, "GetCarNews");
				result = new CarNewsResponseResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}
	// News End//
	
	//Rescue Start//
	public static class Rescue { 
		//================================================================//
		//取得交通道路救援基本資料 /
		//================================================================//
		public static CarAssistanceResult getRoadAssistance(Context mContext, RoadAssistanceRequest request){
			CarAssistanceResult result = null;
			try {
				// Null on any failure, like the other wrapped groups.
				String data = getRequestResultByAction(mContext, request, "GetRoadAssistance");
				result = new CarAssistanceResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
	}
	//Rescue End//
	
	//Reservation Start//
	public static class Reserved { 
		//================================================================//
		//取得導航預約 /
		//================================================================//
		public static ReservedNaviResult getReservedNaviList(Context mContext, ReservedGetListRequest request){
			// Unlike most groups, reservation calls have no try/catch: exceptions propagate, and a
			// returned result is never null because the constructor either builds it or throws.
			String strResult = getRequestResultByAction(mContext, request, "GetReservedNavi");
			ReservedNaviResult result = new ReservedNaviResult(strResult);
			return result; 
		}
		//================================================================//
		//新增導航預約/
		//================================================================//
		public static ReservedInsertResult insertReservedNavi(Context mContext, ReservedInsertRequest request){
			// Same propagating style as the list call; the reply is parsed as
			// ReservedInsertResult.
			String strResult = getRequestResultByAction(mContext, request, "InsertReservedNavi");
			
			return new ReservedInsertResult(strResult);
		}
		//================================================================//
		//刪除導航預約/
		//================================================================//
		public static ReservedDeleteResult deleteReservedNavi(Context mContext, ReservedDeleteRequest request){
			// Deletes a single reservation through DeleteReservedNavi; failures propagate.
			String strResult = getRequestResultByAction(mContext, request, "DeleteReservedNavi");
			
			return new ReservedDeleteResult(strResult);
		}
		//================================================================//
		//刪除全部導航預約/
		//================================================================//
		public static ReservedRemoveAllResult deleteAllReservedNavi(Context mContext, ReservedRemoveAllRequest request){
			// The action sent is RemoveAllReservedNavi; failures propagate as in the other
			// reservation calls.
			String strResult = getRequestResultByAction(mContext, request, "RemoveAllReservedNavi");
			
			return new ReservedRemoveAllResult(strResult);
		}
	}
	//Reservation End//
	
	//WebStore Start//
	public static class Store { 
		//================================================================//
		//取得自己暫存購物車/
		//================================================================//
		public static GetUserPaymentResult getUserPayment(Context mContext, GetUserPaymentRequest request) {
			// Null on any exception from the request or from GetUserPaymentResult.
			GetUserPaymentResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "GetUserPayment");
				result = new GetUserPaymentResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		//================================================================//
		//新增自己暫存購物車/
		//================================================================//
		public static CreateUserPaymentResult createUserPayment(Context mContext, CreateUserPaymentRequest request) {
			// Same null-on-exception pattern as getUserPayment.
			CreateUserPaymentResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "CreateUserPayment");
				result = new CreateUserPaymentResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}
	//WebStore End//
	
	//Market Start//
	public static class Market { 
		//================================================================//
		//方案試算價格/
		//================================================================//
		public static PreCalculatePriceResult preCalculatePrice(Context mContext, PreCalculatePriceRequest request){
			// Returns null when the price calculation request or its parsing fails.
			PreCalculatePriceResult result = null;
			try {
				String data = getRequestResultByAction(mContext, request, "PreCalculatePrice");
				result = new PreCalculatePriceResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		//================================================================//
		//取得Plus商店基本服務方案/
		//================================================================//
		public static PlusStoreBasicServiceResult getPlusStoreBasicService(Context context, GetPlusServiceListRequest request) {
			// Same null-on-exception pattern; the parameter is named context here rather than
			// mContext, with no change in behavior.
			PlusStoreBasicServiceResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "GetPlusStoreBasicService");
				result = new PlusStoreBasicServiceResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		//================================================================//
		//使用方案兌換券/
		//================================================================//
		public static UseProjectVoucherResult useProjectVoucher(Context context, UseProjectVoucherRequest request){
			// A null return means the voucher request or its parsing threw.
			UseProjectVoucherResult result = null;
			try {
				String data = getRequestResultByAction(context, request, "UseProjectVoucher");
				result = new UseProjectVoucherResult(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		
	}
	//Market End//

	// ================================================================================================================//
	// Build Method//
	// ================================================================================================================//

	public static class RequestFailException extends Exception {
	}

	public static UpdateUserCarInformationResult updateUserCarInformation(Context mContext, String carBrand, String carModel, String carSerial, String buyYears, String carColor) {
		// The five strings go to the UpdateUserCarInformationRequset constructor in the same
		// positional order (brand, model, serial, years, color), so callers must keep that order;
		// there is no exception handling.
		String jsonString = getRequestResultByAction(mContext, new UpdateUserCarInformationRequset(carBrand, carModel, carSerial, buyYears, carColor),
				"UpdateUserCarInformation");
		return new UpdateUserCarInformationResult(jsonString);
	}

	public static CarBrandModelResult getCarBrandModelList(Context mContext) {
		// Takes no input besides the context: a new CarBrandModelRequset is built on each call and
		// failures propagate.
		String jsonString = getRequestResultByAction(mContext, new CarBrandModelRequset(), "CarBrandModelList");
		return new CarBrandModelResult(jsonString);
	}

	public static UserCarsInfoResult getUserCars(Context context, EmptyWebRequest request) throws RequestFailException {

		// The signature declares RequestFailException, a checked exception defined above, so every
		// caller must catch or declare it even though it is the only method here that does.
		String jsonString = getRequestResultByAction(context, request, "GetUserOwnCars");
		UserCarsInfoResult carsInfoResult = new UserCarsInfoResult(jsonString); 
		return carsInfoResult;
	}
	
	public static GetLatestCarPositionResult getLatestCarPosition(Context context, GetLatestCarPositionRequest request) {
		// Sends the caller's request as given and wraps the reply in GetLatestCarPositionResult,
		// with no try/catch.
		String jsonString = getRequestResultByAction(context, request, "GetLatestCarPosition");
		GetLatestCarPositionResult result = new GetLatestCarPositionResult(jsonString);
		return result;
	}
	
	public static WebSendForgetPasswordCaptchaResult sendForgetPasswordCaptcha(Context context, WebSendForgetPasswordCaptchaRequest request){
		// First of three password calls; no state is kept between them here, so any ordering
		// across send, check and change is left to the caller and the server.
		String jsonString = getRequestResultByAction(context, request, "SendForgetPasswordCaptcha");
		WebSendForgetPasswordCaptchaResult result = new WebSendForgetPasswordCaptchaResult(jsonString);
		return result;
	}
	
	public static WebCheckForgetPasswordCaptchaResult checkForgetPasswordCaptcha(Context context, WebCheckForgetPasswordCaptchaRequest request){
		// Sends the CheckForgetPasswordCaptcha action with the caller's request and wraps the
		// reply; failures propagate.
		String jsonString = getRequestResultByAction(context, request, "CheckForgetPasswordCaptcha");
		WebCheckForgetPasswordCaptchaResult result = new WebCheckForgetPasswordCaptchaResult(jsonString);
		return result;
	}
	public static WebChangeNewPasswordResult changeNewPassword(Context context, WebChangeNewPasswordRequest request){
		// Submits the new password through ChangeNewPassword; nothing here links this call to the
		// earlier captcha steps.
		String jsonString = getRequestResultByAction(context, request, "ChangeNewPassword");
		WebChangeNewPasswordResult result = new WebChangeNewPasswordResult(jsonString);
		return result;	
	}
	public static WebCheckRegisterResult checkRegister(Context context, WebCheckRegisterRequest request){
		// Sends CheckRegister with the caller's request and returns the parsed reply; failures
		// propagate as in the other ungrouped calls.
		String jsonString = getRequestResultByAction(context, request, "CheckRegister");
		WebCheckRegisterResult result = new WebCheckRegisterResult(jsonString);
		return result;
	}
	// ================================================================================================================//
	// Build Method//
	// ================================================================================================================//
}
