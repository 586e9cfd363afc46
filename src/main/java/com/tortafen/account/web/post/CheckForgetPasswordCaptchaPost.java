/*
 * Serializes an account and the captcha entered for it into {"input_code": pass code,
 * "input_datas":[{"account":…,"captcha":…}]}; the constructors just store the values that
 * getJSONResult reads later.
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class CheckForgetPasswordCaptchaPost extends WebPostImpl {

    String mAccount;
    String mCaptcha;

    /**
     * Without a pass code argument, "input_code" carries whatever value the base class holds.
     */
    public CheckForgetPasswordCaptchaPost(String account, String captcha) {
        mAccount = account;
        mCaptcha = captcha;
    }

    public CheckForgetPasswordCaptchaPost(String account, String captcha, String passCode) {
        mAccount = account;
        mCaptcha = captcha;
        mPassCode = passCode;
    }

    public String getJSONResult() {
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            // Each object() and array() must be closed in reverse order (inner endObject, then
            // endArray, then outer endObject), or JSONStringer throws JSONException.
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            stringer.key("account").value(mAccount);
            stringer.key("captcha").value(mCaptcha);
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" when serialization failed.
        return result;
    }

}
