/*
 * Sends JSON bodies by HTTP POST through one shared OkHttp client and returns the response body as
 * a string, or null on failure. getResponseByType takes the URL and body from a WebItem and passes
 * them to fetchResultByPostData. That method blocks on call.execute(), so it holds the calling
 * thread until the exchange ends. getBaseUrl chooses between two base addresses by reading a
 * boolean flag from the app's generated BuildConfig class through reflection.
 */
package com.tortafen.autoking.common.web;

import com.tortafen.MyApplication;
import com.tortafen.api.web.WebServiceApi;
import com.tortafen.autoking.common.utility.DebugHelper;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebService extends WebServiceApi {
    static final String BASE_URL_JSON_FOR_TMC = "http://tmc.traffic.example/wa_tmc/api/";
    private static final String TAG = "WebService";
    /**
     * The connect timeout is 10000 when the debug check is on and 18000 otherwise. READ_TIMEOUT
     * below gives the same two values with the condition written inverted.
     */
    public static final int CONNECTION_TIMEOUT = DebugHelper.checkOpen()?10000:18000;
    public static final int READ_TIMEOUT = !DebugHelper.checkOpen()?18000:10000;

    public static String getBaseUrl() {
        boolean isInternal;
        try {
            // The class is found by name from MyApplication.PACKAGE_NAME. A missing class or
            // field, or denied access, is logged and falls back to the HTTPS base.
            Class clazz = Class.forName(MyApplication.PACKAGE_NAME.concat(".BuildConfig"));
            Field field = clazz.getDeclaredField("IS_INTERNAL_NETWORK");
            // getBoolean on a static field ignores its object argument, so passing the Class
            // works.
            isInternal = field.getBoolean(clazz);
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
            isInternal = false;
        }

        return isInternal ? "http://203.0.113.4/WA_TelematicsRider/api/" : "https://api.service.example/api/";
    }

    static String getResponseByType(WebItem item) {
        String result;

        try {
            // Any exception, including runtime ones from OkHttp such as a malformed URL, becomes a
            // null result. Callers must treat null as failure.
            result = fetchResultByPostData(item.getRequestUrl(), item.getPostData());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * A single client is shared by every request, so its connection pool and threads are reused.
     * It is built with OkHttp defaults.
     */
    static final OkHttpClient mOkHttpClient = new OkHttpClient();

    private static String fetchResultByPostData(final String url, final String jsonData) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);

        String jsonResult;
        try {
            // The body is read fully into memory and returned whatever the HTTP status, so an
            // error page comes back as an ordinary result.
            Response response = call.execute();
            jsonResult = response.body().string();
        } catch (IOException e) {
            com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
            jsonResult = null;
        }

        return jsonResult;
    }
}
