/*
 * Serializes the forgotten-password captcha request as {"input_code": pass code, "input_datas":
 * [{"account": account}]}. Both values come from the constructor, and no device identifier is
 * sent.
 */
package com.tortafen.account.web.post;

import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body that asks the server to send a forgotten-password captcha to an account's
 * phone.
 */
public class SendForgetPasswordCaptchaPost extends WebPostImpl {

    String mAccount;

    /**
     * Holds both values given here; setPassCode can still replace the pass code before the body is
     * built.
     */
    public SendForgetPasswordCaptchaPost(String account, String passCode) {
        mAccount = account;
        mPassCode = passCode;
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
            // The account string is sent as given, with no trimming or format check here.
            stringer.key("account").value(mAccount);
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
