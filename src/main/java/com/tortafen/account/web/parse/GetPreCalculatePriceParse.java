/*
 * Builds a PreCalPrice from the message, status and price in the first object of a web result's
 * data array; only a String constructor is offered.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.model.PreCalPrice;
import com.tortafen.api.model.WebResultAbstract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPreCalculatePriceParse extends WebResultAbstract{
	
	PreCalPrice mPreCalPrice;

	public GetPreCalculatePriceParse(String webResultContent) {
		super(webResultContent, true);
	}

	@Override
	public void parsingData(JSONObject rtnObject) {
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		try{
			JSONObject priceObj = dataArray.getJSONObject(0);
			
			String mMessage = priceObj.optString("message");
			int mStatus = priceObj.optInt("status");
			int mPrice = priceObj.optInt("price");
			// Missing keys give "" and 0, but an empty or unreadable array never reaches this line
			// and leaves mPreCalPrice null.
			mPreCalPrice = new PreCalPrice(mMessage, mStatus, mPrice);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public PreCalPrice getPreCalPrice(){
		// Has no fallback, so callers must handle null.
		return mPreCalPrice;
	}

}
