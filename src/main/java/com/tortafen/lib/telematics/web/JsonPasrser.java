/*
 * Builds the JSON request bodies for pass code requests with a streaming JSONStringer. Each method
 * writes the same shape: an object with an empty input_code and an input_datas array holding one
 * object of fields. Each returns null if the stringer throws JSONException.
 */
package com.tortafen.lib.telematics.web;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonPasrser {

    /**
     * Source ids supplied by the caller; each is sent as its decimal string, e.g. SOURCE_ID_PHONE
     * becomes "2".
     */
    public static final int SOURCE_ID_FACEBOOK = 1;
    public static final int SOURCE_ID_PHONE = 2;
    public static final int SOURCE_ID_DEMO = 3;
    public static String getPassRequest(String opid, String did, int sourceid) {
        String strResult = null;
        try {

            JSONStringer jsonObj = new JSONStringer();

            jsonObj.object();
            jsonObj.key("input_code");
            jsonObj.value("");

            jsonObj.key("input_datas");

            jsonObj.array();

            jsonObj.object();

            // A null opid leaves the key out entirely instead of writing a null value.
            if (opid != null) {
                jsonObj.key("opid");
                jsonObj.value(opid);
            }
            jsonObj.key("did");
            jsonObj.value(did);

            jsonObj.key("sourceid");
            jsonObj.value(String.valueOf(sourceid));

            // The inner object, then the array, then the outer object must be closed in this
            // order, or JSONStringer throws and the method returns null.
            jsonObj.endObject();
            jsonObj.endArray();

            jsonObj.endObject();

            strResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Same shape as getPassRequest, but the inner object holds did only when it is non-null,
     * followed by account, password and sourceid.
     */
    public static String getPassRequestByPhone(String account, String password, String did, int sourceid) {
        String strResult = null;
        try {

            JSONStringer jsonObj = new JSONStringer();

            jsonObj.object();
            jsonObj.key("input_code");
            jsonObj.value("");

            jsonObj.key("input_datas");

            jsonObj.array();

            jsonObj.object();

            if (did != null) {
                jsonObj.key("did");
                jsonObj.value(did);
            }

            jsonObj.key("account");
            jsonObj.value(account);

            jsonObj.key("password");
            jsonObj.value(password);

            jsonObj.key("sourceid");
            jsonObj.value(String.valueOf(sourceid));

            jsonObj.endObject();
            jsonObj.endArray();

            jsonObj.endObject();

            strResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Like getPassRequest, with an extra appid field written last in the inner object.
     */
    public static String getPassRequestByFb(String opid, String did, int sourceid, String appid) {
        String strResult = null;
        try {

            JSONStringer jsonObj = new JSONStringer();

            jsonObj.object();
            jsonObj.key("input_code");
            jsonObj.value("");

            jsonObj.key("input_datas");

            jsonObj.array();

            jsonObj.object();

            if (opid != null) {
                jsonObj.key("opid");
                jsonObj.value(opid);
            }
            jsonObj.key("did");
            jsonObj.value(did);

            jsonObj.key("sourceid");
            jsonObj.value(String.valueOf(sourceid));

            jsonObj.key("appid");
            jsonObj.value(appid);

            jsonObj.endObject();
            jsonObj.endArray();

            jsonObj.endObject();

            strResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
