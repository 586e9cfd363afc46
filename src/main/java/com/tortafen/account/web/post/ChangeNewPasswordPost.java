/*
 * Builds the JSON body for setting a new password by account and captcha, in the shape
 * {"input_code": pass code, "input_datas": [{account, captcha, password}]}. The constructors only
 * store values, and getJSONResult reads them.
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class ChangeNewPasswordPost extends WebPostImpl {

    String mAccount;
    String mCaptcha;
    String mEncodePassword;

    /**
     * Leaves mPassCode as the WebPostImpl base holds it; use the four-argument form to supply one.
     */
    public ChangeNewPasswordPost(String account, String captcha, String encodePassword) {
        mAccount = account;
        mCaptcha = captcha;
        mEncodePassword = encodePassword;
    }

    public ChangeNewPasswordPost(String account, String captcha, String encodePassword, String passCode) {
        mAccount = account;
        mCaptcha = captcha;
        mEncodePassword = encodePassword;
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
            stringer.key("captcha").value(mCaptcha);
            // The password is sent exactly as passed to the constructor; nothing here encodes it.
            stringer.key("password").value(mEncodePassword);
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
