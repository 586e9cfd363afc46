/*
 * Builds the JSON body with an account and a hardware key read from the device, as the only object
 * in "input_datas", next to the pass code under "input_code".
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

public class ResendRegisterPost extends WebPostImpl {
    Context mContext;
    String mAccount;

    /**
     * The Context is kept because getJSONResult needs it to look up the hardware key.
     */
    public ResendRegisterPost(Context context, String account) {
        mContext = context;
        mAccount = account;
    }

    public ResendRegisterPost(Context context, String account, String passCode) {
        mContext = context;
        mAccount = account;
        mPassCode = passCode;
    }

    public String getJSONResult() {
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            stringer.key("account").value(mAccount);
            // The hardware key is read through UtilityApi each time the body is built, not when
            // the object is constructed.
            stringer.key("HardwareKey").value(UtilityApi.getIMSI(mContext));
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" when a JSONException was caught.
        return result;
    }
}
