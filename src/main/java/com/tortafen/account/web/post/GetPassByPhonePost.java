/*
 * Builds the JSON body for a password request by phone account. A fixed source id, the account,
 * the password and a device id read through the Context form the sole object in "input_datas",
 * next to "input_code".
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

public class GetPassByPhonePost extends WebPostImpl {

    Context mContext;
    /**
     * No constructor changes this value, so it is always written as the JSON string "2", not a
     * number.
     */
    String mSourceId = "2";
    String mAccount;
    String mPassword;

    /**
     * There is no pass code argument, so "input_code" carries the base class's value.
     */
    public GetPassByPhonePost(Context context, String account, String password) {
        mContext = context;
        mAccount = account;
        mPassword = password;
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

            stringer.object();
            stringer.key("sourceid").value(mSourceId);
            stringer.key("account").value(mAccount);
            stringer.key("password").value(mPassword);
            // The device id is looked up through UtilityApi with the stored Context on every
            // getJSONResult call, not at construction.
            stringer.key("did").value(UtilityApi.getIMSI(mContext));
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
