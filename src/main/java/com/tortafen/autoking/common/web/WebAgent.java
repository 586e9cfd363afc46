/*
 * Sends named actions to the app's web service and turns the replies into parse objects. Each
 * public method pairs a request object with an action name and hands both to
 * getRequestResultByAction. That method fills in a pass code if the request has none, serializes
 * the request to JSON inside a WebItem aimed at the default base URL or a given one, sends it
 * through WebService.getResponseByType, logs URL, request and response, and returns the raw reply
 * string. The nested classes TmcInfo and Tmc group traffic-related calls the same way; some
 * methods catch failures and return null or pass a null reply on to the parser.
 */
package com.tortafen.autoking.common.web;

import android.content.Context;

import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.CarStartPushPost;
import com.tortafen.api.model.WebPostImpl;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.parse.DeviceInfoParse;
import com.tortafen.autoking.common.web.post.DeviceInfoPost;
import com.tortafen.autoking.common.web.post.UpdateLocateStatusPost;
import com.tortafen.autoking.common.web.post.uploadConnectionInfoPost;
import com.tortafen.autoking.gsensor.web.post.GSensorSendPushPost;
import com.tortafen.autoking.parking.model.ParkingDataResult;
import com.tortafen.autoking.parking.model.ParkingRequestInfo;
import com.tortafen.autoking.remote.web.parse.GetReservedNaviParse;
import com.tortafen.autoking.remote.web.post.GetReservedNaviPost;
import com.tortafen.autoking.remote.web.post.InsertReservedNaviPost;
import com.tortafen.autoking.remote.web.post.RemoveAllReservedNaviPost;
import com.tortafen.autoking.tmc.model.KMPTCCTVByNodeOldParse;
import com.tortafen.autoking.tmc.model.KMPTCCTVByNodeOldPost;
import com.tortafen.autoking.tmc.model.KMPTCameraParse;
import com.tortafen.autoking.tmc.model.KMPTCameraPost;
import com.tortafen.autoking.tmc.model.KMPTNodeByRoadIdParse;
import com.tortafen.autoking.tmc.model.KMPTNodeByRoadIdPost;
import com.tortafen.autoking.tmc.model.KMPTRoadInfo;
import com.tortafen.autoking.tmc.model.KMPTRoadListParse;
import com.tortafen.autoking.versionupdate.ClientUpdateByVerParse;
import com.tortafen.autoking.versionupdate.ClientUpdateByVerPost;
import com.tortafen.autoking.versionupdate.getVersionRecordParse;
import com.tortafen.autoking.versionupdate.getVersionRecordsPost;
import com.tortafen.autoking.weather.model.WeatherRequestCityId;
import com.tortafen.autoking.weather.model.WeatherRequestLatLon;
import com.tortafen.autoking.weather.model.WeatherResult;
import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.web.parse.NewsCrawlerParse;
import com.tortafen.web.parse.UploadAutoResumeParse;
import com.tortafen.web.post.NoMessageGet;
import com.tortafen.web.post.UploadAutoResumePost;

public class WebAgent {
	/**
	 * Log tag used by logServiceInfo for every request, request body and response it writes.
	 */
	private final static String TAG = "WebService";


	/**
	 * Sends the post under the "ClientUpdateByVer" action to the default base URL and wraps the
	 * raw reply; nothing is caught here, so any failure reaches the caller.
	 */
	public static com.tortafen.autoking.versionupdate.ClientUpdateByVerParse clientUpdateByVer(Context c,
			ClientUpdateByVerPost clientUpdatePost) throws NullPointerException {
		final String action_by_ver = "ClientUpdateByVer";
		return new com.tortafen.autoking.versionupdate.ClientUpdateByVerParse(
				getRequestResultByAction(c, clientUpdatePost, action_by_ver));
	}
	/**
	 * Takes the same request type and uses the same parser as clientUpdateByVer, but sends the
	 * "InsertallerUpdateByVer" action, so one post object can be used for either check.
	 */
	public static com.tortafen.autoking.versionupdate.ClientUpdateByVerParse clientInstallerUpdateByVer(Context c,
																									  ClientUpdateByVerPost clientUpdatePost) throws NullPointerException {
		final String action_by_ver = "InstallerUpdateByVer";
		return new com.tortafen.autoking.versionupdate.ClientUpdateByVerParse(
				getRequestResultByAction(c, clientUpdatePost, action_by_ver));
	}

	/**
	 * Marked deprecated; it differs from clientUpdateByVer only in the action name sent.
	 */
	@Deprecated
	public static com.tortafen.autoking.versionupdate.ClientUpdateByVerParse clientUpdate(Context c,
			ClientUpdateByVerPost clientUpdatePost) throws NullPointerException {
		final String action_by_ver = "ClientUpdate";
		return new com.tortafen.autoking.versionupdate.ClientUpdateByVerParse(
				getRequestResultByAction(c, clientUpdatePost, action_by_ver));
	}
	
	/**
	 * Same pattern as the update checks: the default base URL, no error handling, and the reply
	 * wrapped in getVersionRecordParse.
	 */
	public static com.tortafen.autoking.versionupdate.getVersionRecordParse getVersionRecords(Context c,
            getVersionRecordsPost getVersionRecordsPost) throws NullPointerException {
		final String action_by_ver = "GetVersionRecords";
		return new com.tortafen.autoking.versionupdate.getVersionRecordParse(
				getRequestResultByAction(c, getVersionRecordsPost, action_by_ver));
	}

    public static NoMessageParse uploadConnectionInfo(Context c, uploadConnectionInfoPost uploadConnectionInfoPost) throws NullPointerException {
        final String action = "UploadConnectionInfo";
        return new NoMessageParse(getRequestResultByAction(c, uploadConnectionInfoPost, action));
    }

    public static NoMessageParse updateLocateStatus(Context c, UpdateLocateStatusPost updateLocateStatusPost) throws NullPointerException {
        final String action = "UpdateLocateStatus";
        return new NoMessageParse(getRequestResultByAction(c, updateLocateStatusPost, action));
    }

    public static com.tortafen.autoking.common.web.parse.DeviceInfoParse uploadDeviceInformation(
            Context c, com.tortafen.autoking.common.web.post.DeviceInfoPost deviceInfoPost) throws NullPointerException {
        final String action = "UploadDeviceInformation";
        return new com.tortafen.autoking.common.web.parse.DeviceInfoParse(getRequestResultByAction(c, deviceInfoPost,
                action));
    }

    public static UploadAutoResumeParse uploadAutoResume(Context c, UploadAutoResumePost uploadAutoResumePost) throws
    NullPointerException {
        final String action = "UploadAutoResume";
        return new UploadAutoResumeParse(getRequestResultByAction(c, uploadAutoResumePost, action));
    }
    /**
     * Unlike getReservedNavi and removeAllReservedNavi below, this method catches nothing, so
     * request or parse failures propagate.
     */
    public static NoMessageParse insertReservedNavi(Context c, InsertReservedNaviPost post){

        final String action = "InsertReservedNavi";
        String rawResult = getRequestResultByAction(c, post, action);
        return new NoMessageParse(rawResult);

    }
    /**
     * Builds its own request from the context. Any exception while building, sending or parsing is
     * printed and swallowed, leaving parse as null, so callers must check for null.
     */
    public static com.tortafen.autoking.remote.web.parse.GetReservedNaviParse getReservedNavi(Context c)
    {
        final String action = "GetReservedNavi";
        GetReservedNaviParse parse = null;

        String rawResult;

        try {
            GetReservedNaviPost post = new GetReservedNaviPost(c);
            rawResult = getRequestResultByAction(c,post,action);
            parse = new GetReservedNaviParse(rawResult);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return parse;
    }
    /**
     * Same shape as getReservedNavi: it returns null on any failure instead of throwing.
     */
    public static NoMessageParse removeAllReservedNavi(Context c)
    {
        final String action = "removeAllReservedNavi";
        NoMessageParse parse = null;

        String rawResult;

        try {
            RemoveAllReservedNaviPost post = new RemoveAllReservedNaviPost(c);
            rawResult = getRequestResultByAction(c,post,action);
            parse = new NoMessageParse(rawResult);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return parse;
    }

    public static NoMessageParse gSensorSendPush(Context c,
                                                 GSensorSendPushPost gSensorSendPushPost)
            throws NullPointerException {
        final String action = "gSensorSendPush";
        return new NoMessageParse(getRequestResultByAction(c,
                gSensorSendPushPost, action));
    }

    public static NoMessageParse carStartPush(Context c, CarStartPushPost carStartPushPost) {
        final String action = "CarStartPush";
        return new NoMessageParse(getRequestResultByAction(c, carStartPushPost, action));
    }

	/**
	 * Passes an explicit URL rather than WebService.getBaseUrl(); the request still goes through
	 * the pass-code fill-in in getRequestResultByAction.
	 */
	public static NewsCrawlerParse newsCrawler(Context ctx, NoMessageGet getMessage) {
		final String action = "newscrawler";

        final String url = "http://newsfeed.example/";


		return new NewsCrawlerParse(getRequestResultByAction(ctx, getMessage, action, url));
	}

    /**
     * Any exception, including one thrown by the WeatherResult constructor, is printed and turns
     * into a null return.
     */
    public static WeatherResult getWeatherByCityId(Context ctx, WeatherRequestCityId weatherRequestCityId) {
        WeatherResult result = null;
        final String action = "getweatherbycityid";
        try {

            result = new WeatherResult(getRequestResultByAction(ctx, weatherRequestCityId, action));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static WeatherResult getWeatherByLatLon(Context ctx,WeatherRequestLatLon weatherRequest) {
        WeatherResult result = null;
        final String action = "getweatherbylatlng";


        try {
            result = new WeatherResult(getRequestResultByAction(ctx,weatherRequest,action));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * If the request throws, result stays null. That null is still passed to SettingsManager and
	 * to ParkingDataResult, because only the request itself sits in the try block.
	 */
	public static ParkingDataResult getParkingByLbs(Context ctx, ParkingRequestInfo requestInfo) {
		String result = null;
		final String action = "GetParkingByLBS";

		try {
			result = getRequestResultByAction(ctx,requestInfo, action);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The raw reply string is stored before any parsing, so what is saved is exactly what the
		// service returned.
		SettingsManager.setLastParkingResult(ctx, result);

		return new ParkingDataResult(result);
	}

    /**
     * Each method here catches request failures and then builds its parser from a possibly null
     * string. A failed call therefore reaches the parse class as null input rather than as a null
     * return from the method.
     */
    public static class TmcInfo {

        public static KMPTRoadListParse getKMPTRoadList(Context ctx) {

            // A fresh KMPTRoadInfo serves as the request body, so this call needs nothing from the
            // caller but a context.
            KMPTRoadInfo kmptRoadInfo = new KMPTRoadInfo();
            final String action = "GetKMPTRoadList";

            String requestResult = null;

            try {
                requestResult = getRequestResultByAction(ctx,
                        kmptRoadInfo, action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new KMPTRoadListParse(requestResult);
        }

        public static KMPTNodeByRoadIdParse getKMPTNodeByRoadId(Context ctx,
                                                                KMPTNodeByRoadIdPost kmptNodeByRoadIDPost) {

            final String action = "GetKMPTNodeByRoadID";

            String requestResult = null;

            try {
                requestResult = getRequestResultByAction(ctx,
                        kmptNodeByRoadIDPost, action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new KMPTNodeByRoadIdParse(requestResult);
        }

        public static KMPTCCTVByNodeOldParse getKMPTCCTVByNodeOld(Context ctx,
                                                                  KMPTCCTVByNodeOldPost kmptCCTVByNodeOldPost) {
            final String action = "GetKMPTCCTVByNodeOld";

            String requestResult = null;

            try {
                requestResult = getRequestResultByAction(ctx,
                        kmptCCTVByNodeOldPost, action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new KMPTCCTVByNodeOldParse(requestResult);
        }

        public static KMPTCameraParse getKMPTCamera(Context ctx,
                                                    KMPTCameraPost kmptCameraPost) {
            final String action = "GetKMPTCamera";

            String requestResult = null;

            try {
                requestResult = getRequestResultByAction(ctx, kmptCameraPost,
                        action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new KMPTCameraParse(requestResult);
        }
    }

    /**
     * Uploads car position data. The first two methods target a dedicated traffic API URL;
     * updateTmcArray uses the default base URL with a different action.
     */
    public static class Tmc {
        public static String updateStaticEpochTimeTmcArray(Context ctx, TmcSpeedUploadInfo uploadInfo) {
            // This empty string is always overwritten by the reply below; it is only an initial
            // value.
            String postResult = "";

            // Logs the serialized upload before sending. getJSONResult is called again inside
            // getRequestResultByAction to build the actual request body.
            com.tortafen.autoking.common.utility.DebugHelper.debugLog("tmcdebug", "WebService, UploadCarPosition: "+uploadInfo.getJSONResult());
            postResult = WebAgent.getRequestResultByAction(ctx, uploadInfo, "UploadCarPosition", "http://tmc.traffic.example/wa_tmc/api/");

            return postResult;
        }

        /**
         * Sends the same request as updateStaticEpochTimeTmcArray but discards the reply.
         */
        public static void updateStaticEpochTimeTmcRoadArray(Context ctx, TmcSpeedUploadInfo uploadInfo) {
            WebAgent.getRequestResultByAction(ctx, uploadInfo, "UploadCarPosition", "http://tmc.traffic.example/wa_tmc/api/");
        }

        public static void updateTmcArray(Context ctx, TmcSpeedUploadInfo uploadInfo) {
            WebAgent.getRequestResultByAction(ctx, uploadInfo, "UpdateTMCArray");
        }
    }

	/**
	 * Default overload: it resolves the base URL from WebService on each call and otherwise
	 * behaves exactly like the four-argument form.
	 */
	private static String getRequestResultByAction(Context context,
			WebPostImpl webRequestImpl, String requestActionName) {
		return getRequestResultByAction(context, webRequestImpl, requestActionName, WebService.getBaseUrl());
	}

	private static String getRequestResultByAction(Context context,
			WebPostImpl webRequestImpl, String requestActionName, String baseUrl) {
		// A pass code is only filled in when the request lacks one, so a preset code is kept. The
		// request object itself is changed and keeps the code if it is reused.
		if (!webRequestImpl.hasPassCode()) {
            webRequestImpl.setPassCode(com.tortafen.account.web.WebAgent.PassCode.getPassCode(context));
        }

		// The body is serialized only after the pass code step, so getJSONResult runs with the
		// pass code already set on the request.
		WebItem webItemPost = new WebItem(requestActionName,
                baseUrl);
		webItemPost.setPostData(webRequestImpl.getJSONResult());

		return getRequestResultWithoutCheckPassCode(webItemPost);
	}

    /**
     * Sends the prepared item, logs the exchange and returns the reply unchanged; pass-code
     * handling has to happen before this call, as the overload above does.
     */
    private static String getRequestResultWithoutCheckPassCode(WebItem webItemPost) {
        String result = WebService.getResponseByType(webItemPost);


        logServiceInfo(webItemPost.getRequestUrl(), webItemPost.getPostData(), result);


        return result;
    }

	private static void logServiceInfo(String serviceUrl, String request,
			String response) {
		// A NullPointerException while logging is printed and swallowed, so a logging problem
		// never stops the reply from being returned.
		try {
            DebugHelper.debugLog(TAG, "ServiceUrl:\n" + serviceUrl);
            DebugHelper.debugLog(TAG, "Request:\n" + request);
            DebugHelper.debugLog(TAG, "Response:\n" + response);
		} catch (NullPointerException nullPointException) {
			nullPointException.printStackTrace();
		}
	}
}
