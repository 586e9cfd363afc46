/*
 * Performs one blocking HTTP exchange per call with OkHttp and returns the response body as a
 * string. doHttpResp builds a fresh client with the given timeout. getRequest turns the WebItem's
 * URL and headers, plus the JSON content, into a Request for the chosen method. getResponse then
 * executes it and tears down the client's connection pool. Any failure yields an empty string
 * rather than an exception, so an empty result covers both errors and empty bodies.
 */
package com.tortafen.account.web;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tortafen.account.web.model.Header;
import com.tortafen.account.web.model.WebItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    private static final String TAG = "HttpHelper";

    /**
     * Method codes for doHttpResp's contentType argument; any other value leaves the builder on
     * OkHttp's default GET.
     */
    public static final int GET 	= 0;
    public static final int POST	= 1;
    public static final int DELETE  = 2;
    public static final int PATCH   = 3;

    /**
     * Twenty seconds, used as both the connect and the read timeout.
     */
    public static final int TIMEOUT_MILLISEC = 20000;

    public String doHttpResp(WebItem i, int contentType, String content) {

        return doHttpResp(i, contentType, content, TIMEOUT_MILLISEC);

    }

    public String doHttpResp(WebItem i, int contentType, String content, int timeoutMillisec) {

        OkHttpClient client = getOkHttpClient(timeoutMillisec);
        String serviceUrl = i.getRequestUrl();
        // Stays empty if building or running the request throws.
        String response = "";

        try {

            response = getResponse(client, getRequest(contentType, serviceUrl, content, i.getHeader()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private OkHttpClient getOkHttpClient(int timeoutMillisec) {
        // A new client per call shares no connections with other calls; this pool keeps at most 5
        // idle connections for 1 second.
        return new OkHttpClient.Builder()
                .readTimeout(timeoutMillisec, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMillisec, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .build();
    }

    private Request getRequest(final int contentType, final String serviceUrl, final String content, final ArrayList<Header> header) {

        showReqData(serviceUrl, content);

        RequestBody body = null;

        // Null or empty content gives no body; otherwise the body is sent as JSON in UTF-8.
        if (content != null && content.length() > 0) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        }

        Request.Builder builder = new Request.Builder();
        // A null header list throws here; doHttpResp catches it and returns an empty string.
        if (header.size() > 0) {

            for (Header h : header) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }

        builder.url(serviceUrl);

        switch (contentType) {
            case GET:
                builder.get();
                break;
            case POST:
                // With no body, post is never called and the request goes out as GET; PATCH below
                // behaves the same way.
                if (body != null) {
                    builder.post(body);
                }
                break;
            case DELETE:
                // delete accepts a null body, so DELETE is sent with or without content.
                builder.delete(body);
                break;
            case PATCH:
                if(body != null) {
                    builder.patch(body);
                }
                break;
        }

        return builder.build();
    }

    private String getResponse(OkHttpClient client, Request request) {

        String strRetn = "";
        Response response = null;

        try {

            // Executes synchronously on the calling thread through the Firebase Performance
            // wrapper, so callers must be off the Android main thread.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));

            // Only status 200 yields content; a 201 or 404, for example, returns an empty string
            // even if the server sent a body.
            if (response.code() == 200) {

                if (response.body() != null) {
                    strRetn = response.body().string();
                }
            }

            // Closing the body releases its connection; the pool is then evicted and any cache
            // closed, since this client is not used again.
            if(response != null && response.body() != null) {
                response.body().close();
            }

            client.connectionPool().evictAll();

            if (client.cache() != null) {
                client.cache().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "[IOException]" + e.getMessage());
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError, for example from reading a very large body, is caught, a GC is
            // requested, and an empty string is returned.
            e.printStackTrace();
            System.gc();
            Log.d(TAG, "[OutOfMemoryError]" + e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return strRetn;
    }

    private void showReqData(String serviceUrl, String content) {
    }
}
