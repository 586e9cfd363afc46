/*
 * Gson model of an OAuth token response; getAuthToken parses the body and getAccessToken returns
 * the bearer string.
 */
package com.tortafen.tool.music.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class AuthToken {
    @SerializedName("access_token")
    public String mAccessToken;

    /**
     * Kept as the server sends it; nothing here converts it.
     */
    @SerializedName("expires_in")
    public long mExpiresIn;

    @SerializedName("token_type")
    public String mTokenType;

    public static AuthToken getAuthToken(String json){
        return new GsonBuilder().create().fromJson(json, AuthToken.class);
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
