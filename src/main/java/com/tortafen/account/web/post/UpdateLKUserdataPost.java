/*
 * Serializes the profile fields of a UserInfo (name, birthday, gender, email and living) into one
 * object in "input_datas", with the pass code under "input_code". The getters are called at
 * serialization time.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.account.model.UserInfo;
import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class UpdateLKUserdataPost extends WebPostImpl {
    Context mContext;
    UserInfo mUserInfo;

    /**
     * userInfo must be non-null, because getJSONResult calls its getters and only catches
     * JSONException. There is no pass code argument, so the base class value is used.
     */
    public UpdateLKUserdataPost(Context context, UserInfo userInfo) {
        mContext = context;
        mUserInfo = userInfo;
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
            stringer.key("username").value(mUserInfo.getUserName());
            // Birthday and gender use the ForServer getters; the remaining fields are sent as
            // their getters return them.
            stringer.key("birthday").value(mUserInfo.getBirthdayForServer());
            stringer.key("sex").value(mUserInfo.getGenderForServer());
            stringer.key("email").value(mUserInfo.getEmail());
            stringer.key("living").value(mUserInfo.getLiving());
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
