package com.tortafen.api.web;

/**
 * Base of the app's web services. Holds the one server setting: when the system property
 * {@link #SERVER_PROPERTY} names a server (e.g. {@code http://127.0.0.1:8080/}), every request URL
 * of every layer is sent there instead, as {@code <server>/<own host><own path>}; unset, the
 * code's own URLs are used as they are.
 */
public class WebServiceApi {

    public static final String SERVER_PROPERTY = "tortafen.server";

    /**
     * Returns the URL to call for the given URL of the code, following the server setting.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        String hostAndPath = hostStart < 0 ? url : url.substring(hostStart + 3);
        return server.endsWith("/") ? server + hostAndPath : server + "/" + hostAndPath;
    }
}
