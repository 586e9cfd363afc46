package com.tortafen.account.web;

/**
 * The account API: served by the telematics API host, so it takes its base URL and transport
 * (getBaseUrl, getResponseByType) from {@link com.tortafen.lib.telematics.web.WebService}.
 */
public class WebService extends com.tortafen.lib.telematics.web.WebService {
}
