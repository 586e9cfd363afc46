/*
 * Handles the reply to the resume upload without extracting anything: both parsingData overloads
 * are empty, so no result object is kept.
 */
package com.tortafen.web.parse;

import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 說明：
 * User沒物件回傳
 *
 */
public class UploadAutoResumeParse extends WebResultAbstract {

	public UploadAutoResumeParse ( String jsonData ) {
		super ( jsonData, true );
	}
	
	@Override
	public void parsingData(JSONArray jsonResult) {
		// none
		
	}

	@Override
	public void parsingData(JSONObject jsonResult) {
		// none

	}

}
