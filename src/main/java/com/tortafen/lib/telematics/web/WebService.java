/*
 * Chooses the server base URL and performs HTTP calls with OkHttp. getResponseByType takes a
 * WebItem's URL and body, and fetchResultByPostData builds a GET when the body is null or empty
 * and a JSON POST otherwise. getResponseText runs the call and returns the body text or null. A
 * ConnectTimeoutException reaching getResponseByType is rethrown with the action name, while any
 * other failure becomes a null result.
 */
package com.tortafen.lib.telematics.web;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.utility.DebugHelper;
import com.tortafen.lib.telematics.utility.DebugLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Class that provides the services of WebConnection.
 */
public class WebService {

	private static final String TAG = "WebService";

	// Connection timeout, unit => milliseconds
	public static final int TIMEOUT_MILLISEC = 20000;

	// Telematics web's base url.
	
	public static String URL = "https://api.example/api/";

    public static String URL_TEST = "https://dev.example/api/";

	/**
	 * Reads a static IS_INTERNAL_NETWORK field from the running app's BuildConfig by reflection;
	 * if the class or field is missing or not readable, it reports false.
	 */
	public static boolean isInternalNetworkVersion(Context context) {
		try {
			Class buildConfigClass = Class.forName(UtilityApi.AppInfo.getAppPackageName(context).concat(".BuildConfig"));
			
			Field isLivingMode = buildConfigClass.getDeclaredField("IS_INTERNAL_NETWORK");
			return isLivingMode.getBoolean(buildConfigClass);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String getBaseUrl(Context c) {
		// An internal-network build takes precedence over the dev switch; otherwise DebugHelper
		// chooses between the test URL and the default URL.
		if (isInternalNetworkVersion(c)) return "http://203.0.113.4/service/api/";
		return DebugHelper.checkOpenDevUrl() ? URL_TEST : URL;
	}

	/**
	 * Returns the response text of the requested URL, sending the POST body
	 * of the given WebItem.
	 *
	 * @param item
	 *            The WebItem that specify the request URL and POST body.
	 * @return A {@link String} of server's response.
	 */
	public static String getResponseByType(WebItem item, int timeout) throws ConnectTimeoutException {
        return getResponseByType(item, item.getPostData(), timeout);
	}

	public static String getResponseByType(WebItem item) throws ConnectTimeoutException {
		return getResponseByType(item, item.getPostData(), TIMEOUT_MILLISEC);
	}
	
	public static String getResponseByType(WebItem item, String postData) throws ConnectTimeoutException {
		return getResponseByType(item, postData, TIMEOUT_MILLISEC);
	}
	
	public static String getResponseByType(WebItem item, String postData, int timeout)
			throws ConnectTimeoutException {

		// Recording the timeout in a flag lets the method throw a new exception that names the
		// action, instead of the original one.
		boolean isTimeout = false;
		String response = null;

		try {
			response = fetchResultByPostData(item.getRequestUrl(), postData, timeout);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			isTimeout = true;
			DebugLog.debugLog(TAG, "Service socket timeout.");
		} catch (Exception e) {
			// Other exceptions are swallowed, so callers get null for them, just as for an
			// unsuccessful response.
			e.printStackTrace();
		}

		if (isTimeout) throw new ConnectTimeoutException(item.mRequestActionName + " TimeOut.");
		return response;
	}

	public static String fetchResultByPostData(String baseUrl, String postData, int timeout) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Only the read timeout uses the given value; the connect and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Request request;
        // Null or empty data selects a GET, so an empty body is never posted.
        if (postData == null || postData.isEmpty()) {
            request = new Request.Builder()
                    .url(baseUrl)
                    .build();
        } else {
            RequestBody body = RequestBody.create(JSON, postData);
            request = new Request.Builder()
                    .url(baseUrl)
                    .post(body)
                    .build();
        }

        return getResponseText(client, request);
	}

	private static String getResponseText(OkHttpClient client, Request request) {
        String responseText = null;
        try {
			Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
			// A non-2xx response gives null rather than its body; a successful body is read once
			// and then closed.
			if (response != null && response.isSuccessful()) {
				responseText = response.body().string();
				response.body().close();
			}
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseText;
    }
}
