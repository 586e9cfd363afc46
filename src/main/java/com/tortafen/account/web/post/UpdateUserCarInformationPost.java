/*
 * Builds the JSON body for a user's car details. A hardware key read from the device, plus brand,
 * model, manufacture year and license from a UserOwnCarsInfo, form one object in "input_datas",
 * beside "input_code". Both the device lookup and the getter calls happen each time getJSONResult
 * runs.
 */
package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.account.model.UserOwnCarsInfo;
import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

public class UpdateUserCarInformationPost extends WebPostImpl {

    Context mContext;
    UserOwnCarsInfo mUserOwnCarsInfo;

    /**
     * userOwnCarsInfo must be non-null, because a NullPointerException from its getters is not
     * caught by the JSONException handler. There is no pass code argument, so the base class value
     * is used.
     */
    public UpdateUserCarInformationPost(Context context, UserOwnCarsInfo userOwnCarsInfo) {
        mContext = context;
        mUserOwnCarsInfo = userOwnCarsInfo;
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
            // The key is lowercase "hardwarekey" here, unlike "HardwareKey" in other requests;
            // JSON keys are case-sensitive, so keep the spelling as written.
            stringer.key("hardwarekey").value(UtilityApi.getIMSI(mContext));
            stringer.key("Brand").value(mUserOwnCarsInfo.getBrand());
            stringer.key("Model").value(mUserOwnCarsInfo.getModel());
            stringer.key("ManufactureYear").value(mUserOwnCarsInfo.getManufactureYear());
            stringer.key("VehicleLicense").value(mUserOwnCarsInfo.getVehicleLicense());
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
