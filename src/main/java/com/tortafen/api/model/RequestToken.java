package com.tortafen.api.model;

/**
 * The push-token registration body: the encoded token JSON, the pass code it is sent with and
 * whether it goes to the rider app's server.
 */
public class RequestToken extends WebPostImpl {

    private final String mEncodedJson;
    private boolean mUseRiderUrl;

    public RequestToken(String encodedJson) {
        mEncodedJson = encodedJson;
    }

    public void setUseRiderUrl(boolean useRiderUrl) {
        mUseRiderUrl = useRiderUrl;
    }

    @Override
    public String getJSONResult() {
        return mEncodedJson;
    }
}
