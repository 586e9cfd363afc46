/*
 * Builds JSON POST requests for three traffic endpoints, queues them on the shared Volley queue
 * from VolleySingleton, and reports results through small callback interfaces. getLimit and fetch
 * send the same body: getLimitRequestString builds it as text and getJsonRequestObject turns it
 * back into an object. Their replies become a NetworkTrafficLimit or a TrafficStatusRequest.
 * upload sends the JSON text that a TrafficStatusRequest produces for a hardware key. Each call
 * returns at once, and the listeners run later when Volley delivers the response or error.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tortafen.api.web.WebServiceApi;
import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TrafficWebRequest {
    private static final String TAG = TrafficWebRequest.class.getSimpleName();

    /**
     * Endpoint addresses for upload, fetch and limit lookup. Each one goes through
     * WebServiceApi.getServerUrl before use rather than being used directly.
     */
    static final String
            URL_UPLOAD_DATA = "https://traffic-api.example/api/UploadNetworkTraffic",
            URL_FETCH = "https://traffic-api.example/api/GetLatestNetworkTraffic",
    URL_GET_LIMIT = "https://traffic-api.example/api/GetNetworkTrafficLimit";

    /**
     * Produces the body shared by getLimit and fetch. For input code A1 and key K9 it yields
     * {"input_code":"A1","input_datas":[{"HardwareKey":"K9"}]}. A JSONException is only printed,
     * and whatever the stringer holds is still returned.
     */
    private static String getLimitRequestString(final String inputCode, final String hardwareKey) {
        JSONStringer postData = new JSONStringer();

        try {
            postData.object();
            postData.key("input_code").value(inputCode);

            // The hardware key travels inside a one-element array of objects, not as a top-level
            // field.
            postData.key("input_datas").array().object().key("HardwareKey").value(hardwareKey).endObject().endArray();
            postData.endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData.toString();
    }

    /**
     * Parses the built text back into a JSONObject because JsonObjectRequest takes an object body.
     * If parsing fails it returns null.
     */
    private static JSONObject getJsonRequestObject(String inputCode, String hardwareKey) {
        String postData = getLimitRequestString(inputCode, hardwareKey);

        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject(postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Callback for getLimit. It runs only after a successful reply parses into a
     * NetworkTrafficLimit.
     */
    public interface TrafficLimitInterface {
        void onFetchLimitInfoDone(final NetworkTrafficLimit networkTrafficLimit);
    }

    /**
     * Posts the code and hardware key to the limit endpoint, and a null listener is allowed.
     * trafficLimitInterface hears nothing on a transport error or a parse failure. The error
     * listener only logs.
     */
    public static void getLimit(Context context, String inputCode, String hardwareKey, final TrafficLimitInterface trafficLimitInterface) {
        JSONObject jsonRequest = getJsonRequestObject(inputCode, hardwareKey);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                WebServiceApi.getServerUrl(URL_GET_LIMIT),
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.log("upload,onResponse:" + response.toString());
                        try {
                            // Throws JSONException when output_data is missing or empty, which
                            // skips both the callback and the log line after it.
                            NetworkTrafficLimit limitData = new NetworkTrafficLimit(response);
                            if (trafficLimitInterface != null) {
                                trafficLimitInterface.onFetchLimitInfoDone(limitData);
                            }
                            DebugLog.log("upload,onResponse,hasBuy:" + limitData.hasBuyAnyNetworkBytes());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors carrying no network response are dropped without any log line.
                        if (error == null) return;
                        if (error.networkResponse == null) return;
                        DebugLog.log("upload,onErrorResponse:" + error.networkResponse.statusCode);
                    }
                }
        );

        // Queued without a custom retry policy, so Volley's defaults apply here, unlike in fetch.
        VolleySingleton.getInstance(context).add(request);
    }

    /**
     * Callback for fetch. onFetchFailed covers both transport errors and replies that fail to
     * parse.
     */
    public interface TrafficFetch {
        void onFetchDone(final TrafficStatusRequest trafficStatusRequest);

        void onFetchFailed();
    }

    /**
     * Posts the same body as getLimit to the fetch endpoint and parses the reply into a
     * TrafficStatusRequest.
     */
    public static void fetch(Context context, String inputCode, String hardwareKey, final TrafficFetch trafficFetch) {
        DebugLog.log("fetch");

        JSONObject jsonRequest = getJsonRequestObject(inputCode, hardwareKey);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                WebServiceApi.getServerUrl(URL_FETCH),
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.log("fetch,onResponse:" + response.toString());
                        try {
                            TrafficStatusRequest trafficStatusRequest = new TrafficStatusRequest(response);
                            if (trafficFetch != null)
                                trafficFetch.onFetchDone(trafficStatusRequest);

                            DebugLog.log("fetch,TrafficStatusRequest:" + trafficStatusRequest.getTotalBytes());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both kinds of exception raised while building or handing off the
                            // TrafficStatusRequest are reported to the caller as onFetchFailed.
                            if (trafficFetch != null)
                                trafficFetch.onFetchFailed();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            DebugLog.log("fetch,TrafficStatusRequest:IllegalArgumentException");
                            if (trafficFetch != null)
                                trafficFetch.onFetchFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
                            DebugLog.log("fetch,onErrorResponse:" + error.networkResponse.statusCode);
                        } else {
                            DebugLog.log("fetch,onErrorResponse");
                        }
                        // Every error reaches the caller, whether or not a status code exists,
                        // unlike getLimit.
                        if (trafficFetch != null)
                            trafficFetch.onFetchFailed();
                    }
                }
        );

        // Sets the initial socket timeout to 10000 ms and keeps Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        VolleySingleton.getInstance(context).add(request);
    }

    /**
     * Overload with no listener: passes null, so a reply is only logged.
     */
    public static void upload(Context context, TrafficStatusRequest request, String hardwareKey) {
        upload(context, request, hardwareKey, null);
    }

    public static void upload(Context context, TrafficStatusRequest request, String hardwareKey, final Response.Listener<JSONObject> _responseListener) {
        DebugLog.log("upload");
        // The body comes from the TrafficStatusRequest itself, with the hardware key supplied
        // here.
        String requestText = request.toJsonText(hardwareKey);
        DebugLog.log("upload,requestText:" + requestText);

        // If the text is not valid JSON, the error is only printed and the request is still queued
        // with json left null.
        JSONObject json = null;
        try {
            json = new JSONObject(requestText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest uploadRequest = new JsonObjectRequest(
                Request.Method.POST,
                WebServiceApi.getServerUrl(URL_UPLOAD_DATA),
                json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.log("upload,onResponse:" + response.toString());
                        // The caller's listener sees the raw reply. No error callback is offered,
                        // so failures show up only in the log.
                        if (_responseListener != null)
                            _responseListener.onResponse(response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
                            DebugLog.log("upload,onErrorResponse:" + error.networkResponse.statusCode);
                        } else {
                            DebugLog.log("upload,onErrorResponse");
                        }
                    }
                }
        );

        VolleySingleton.getInstance(context).add(uploadRequest);
    }
}
