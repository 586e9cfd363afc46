package com.tortafen.autoking.common.web;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * Base of the app's own API parsers; the same envelope as {@link com.tortafen.api.model.WebResultAbstract}.
 */
public abstract class WebResultAbstract extends com.tortafen.api.model.WebResultAbstract {

    /**
     * Nothing is parsed here. Subclasses fill their fields themselves.
     */
    public WebResultAbstract() {
    }

    /** A result rebuilt from a parcel: the envelope is not parcelled, only the subclass's data. */
    protected WebResultAbstract(Parcel in) {
    }

    /**
     * Parses raw text. The constructor below takes a JSONObject that is already parsed.
     */
    public WebResultAbstract(String webResultContent, boolean isDataArray) {
        super(webResultContent, isDataArray);
    }

    public WebResultAbstract(JSONObject webResultObj, boolean isDataArray) {
        super(webResultObj, isDataArray);
    }
}
