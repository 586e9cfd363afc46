package com.tortafen.api.model;

/**
 * Base of the request bodies of the web agents: the pass code sent as "input_code" and the JSON
 * body built from it.
 */
public abstract class WebPostImpl {

    protected String mPassCode;

    /**
     * Set before getJSONResult; bodies read it when they are built.
     */
    public void setPassCode(String passCode) {
        mPassCode = passCode;
    }

    public boolean hasPassCode() {
        // An empty pass code counts as none, like null.
        return mPassCode != null && !mPassCode.isEmpty();
    }

    public abstract String getJSONResult();
}
