/*
 * Serializes a hardware key and an account as the only object in "input_datas", with the pass code
 * under "input_code". The constructors store the values, and getJSONResult builds the string on
 * each call.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class PhoneRegisterPost extends WebPostImpl {
    Context mContext;
    String mImsi, mAccount;

    /**
     * Leaves the pass code as the WebPostImpl base holds it.
     */
    public PhoneRegisterPost(Context context, String imsi, String account) {
        mContext = context;
        mImsi = imsi;
        mAccount = account;
    }

    public PhoneRegisterPost(Context context, String imsi, String account, String passCode) {
        mContext = context;
        mImsi = imsi;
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
            // Keys are written in call order, so HardwareKey comes first, e.g.
            // [{"HardwareKey":"x","account":"a"}].
            stringer.key("HardwareKey").value(mImsi);
            stringer.key("account").value(mAccount);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" if a JSONException was caught.
        return result;
    }
}
