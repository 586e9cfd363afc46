/*
 * Serializes a full sign-up request. It combines the package name, hardware key and consent flags
 * given to the constructor with the account, password, profile and car fields read from a
 * UserInfo. getJSONResult places them as one object inside "input_datas", next to the pass code
 * under "input_code". The UserInfo getters are called at serialization time, so changes made to
 * that object after construction appear in the body.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.account.model.UserInfo;
import com.tortafen.api.model.WebPostImpl;

import org.json.JSONException;
import org.json.JSONStringer;

public class CreateAccountPost extends WebPostImpl {
    Context mContext;
    String mAppPackageName;

    String mHardwareKey, mPrivacyStatus, mAdStatus;
    UserInfo mUserInfo;

    /**
     * userInfo must not be null, because getJSONResult calls its getters and a
     * NullPointerException would not be caught by the JSONException handler.
     */
    public CreateAccountPost(Context context, String packageName, String hardwareKey, UserInfo userInfo, String privacyStatus, String adStatus) {
        mContext = context;
        mAppPackageName = packageName;
        mHardwareKey = hardwareKey;
        mUserInfo = userInfo;
        mPrivacyStatus = privacyStatus;
        mAdStatus = adStatus;
    }

    /**
     * Same as the other constructor, but also sets the inherited pass code.
     */
    public CreateAccountPost(Context context, String packageName, String hardwareKey, UserInfo userInfo, String privacyStatus, String adStatus, String passCode) {
        mContext = context;
        mAppPackageName = packageName;
        mHardwareKey = hardwareKey;
        mUserInfo = userInfo;
        mPrivacyStatus = privacyStatus;
        mAdStatus = adStatus;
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
            // Key spellings mix cases ("hardwarekey" here, "VehicleLicense" below), and JSON keys
            // are case-sensitive, so each must stay exactly as written.
            stringer.key("app_packagename").value(mAppPackageName);
            stringer.key("account").value(mUserInfo.getAccount());
            stringer.key("password").value(mUserInfo.getPassword());
            stringer.key("hardwarekey").value(mHardwareKey);
            stringer.key("username").value(mUserInfo.getUserName());
            // Birthday and gender come from UserInfo's ForServer getters; the other fields are
            // sent as their getters return them.
            stringer.key("birthday").value(mUserInfo.getBirthdayForServer());
            stringer.key("sex").value(mUserInfo.getGenderForServer());
            stringer.key("email").value(mUserInfo.getEmail());
            stringer.key("living").value(mUserInfo.getLiving());
            stringer.key("carbrands").value(mUserInfo.getCarBrands());
            stringer.key("cartype").value(mUserInfo.getCarType());
            stringer.key("caryear").value(mUserInfo.getCarYear());
            stringer.key("VehicleLicense").value(mUserInfo.getVehicleLicense());
            // The consent flags are the constructor's strings, passed through unchanged.
            stringer.key("privacyAgree").value(mPrivacyStatus);
            stringer.key("adAgree").value(mAdStatus);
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
