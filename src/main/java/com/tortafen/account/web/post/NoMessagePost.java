/*
 * Serializes a pass-code-only action as {"input_code": pass code, "input_datas": [{}]}. The pass
 * code must be set with setPassCode before getJSONResult. The held context is not read while
 * building.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body of an action that needs only the pass code: one empty data object.
 */
public class NoMessagePost extends WebPostImpl {

    Context mContext;

    public NoMessagePost(Context context) {
        mContext = context;
    }

    @Override
    public String getJSONResult() {
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();
            // One empty object inside the array, so the server gets [{}] rather than an empty
            // array. Example: {"input_code":"abc","input_datas":[{}]}.
            stringer.object();
            stringer.endObject();
            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();
        } catch (JSONException e) {
            // On a JSONException the trace is printed and "" is returned.
            e.printStackTrace();
        }
        return result;
    }
}
