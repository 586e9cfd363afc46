package com.tortafen.autoking.common.web;

/**
 * One request of the app's own API (see {@link com.tortafen.lib.telematics.web.WebItem}).
 */
public class WebItem extends com.tortafen.lib.telematics.web.WebItem {

    public WebItem(String actionName, String baseUrl) {
        // Both values are passed on unchanged; nothing is added.
        super(actionName, baseUrl);
    }
}
