package com.tortafen.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to a push-token registration: the envelope only.
 */
public class GetMsgResult extends WebResultAbstract {

    public GetMsgResult(String webResultContent) {
        super(webResultContent, true);
    }

    @Override
    public void parsingData(JSONObject rtnObject) {
    }

    @Override
    public void parsingData(JSONArray dataArray) {
    }
}
