/*
 * Builds the JSON body carrying an account, a hardware key and a captcha as the only element of
 * "input_datas", beside the pass code under "input_code". The constructors store the values, and
 * getJSONResult serializes them on each call.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class CheckRegisterPost extends WebPostImpl {
    Context mContext;

    String mAccount;
    String mImsi;
    String mCaptcha;

    public CheckRegisterPost(Context context, String account, String imsi, String captcha) {
        mContext = context;

        mAccount = account;
        mImsi = imsi;
        mCaptcha = captcha;
    }

    public CheckRegisterPost(Context context, String account, String imsi, String captcha, String passCode) {
        mContext = context;

        mAccount = account;
        mImsi = imsi;
        mCaptcha = captcha;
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
            // The imsi argument is sent under "HardwareKey", and JSON keys are case-sensitive. For
            // example, account "a", imsi "x" and captcha "1" give
            // "input_datas":[{"account":"a","HardwareKey":"x","captcha":"1"}].
            stringer.key("HardwareKey").value(mImsi);
            stringer.key("captcha").value(mCaptcha);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string, not null, when a JSONException was caught.
        return result;
    }
}
