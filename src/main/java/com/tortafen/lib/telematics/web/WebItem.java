package com.tortafen.lib.telematics.web;

import com.tortafen.api.web.WebServiceApi;

/**
 * One request of an action-based web service: the URL is the base URL followed by the action
 * name (following the server setting of {@link WebServiceApi}), with the body to post.
 */
public class WebItem {

	String mRequestActionName;
	String mBaseUrl;
	/**
	 * Null until setPostData is called.
	 */
	String mPostData;

	public WebItem(String actionName, String baseUrl) {
		mRequestActionName = actionName;
		mBaseUrl = baseUrl;
	}

	public String getActionName() {
		return mRequestActionName;
	}

	public String getRequestUrl() {
		// Base and action are joined with no separator: base "Api/" and action "Login" give
		// "Api/Login" before getServerUrl.
		return WebServiceApi.getServerUrl(mBaseUrl + mRequestActionName);
	}

	public void setPostData(String postData) {
		mPostData = postData;
	}

	public String getPostData() {
		return mPostData;
	}
}
