/*
 * Reads from the first object of a web result's data array whether the user must agree to the
 * privacy policy and to the ad terms, along with their versions and the privacy link. It wraps
 * these values in a PrivacyAndTermsCheck. Only array data is handled; the JSONObject overload is
 * empty.
 */
package com.tortafen.account.web.parse;

import com.tortafen.api.model.WebResultAbstract;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyAndTermsCheckParse extends WebResultAbstract{

    PrivacyAndTermsCheck mPrivacyAndTermsCheck;

    public PrivacyAndTermsCheckParse(String webResultContent) {
        super(webResultContent, true);
    }

    @Override
    public void parsingData(JSONObject rtnObject) {

    }

    @Override
    public void parsingData(JSONArray dataArray) {
        try{
            JSONObject detailObj = dataArray.getJSONObject(0);

            // Both agreement flags default to false when their key is absent or not boolean-like,
            // so a missing flag reads as no agreement needed; the ad key is spelled "ADneedAgree".
            boolean privacyNeedAgree = detailObj.optBoolean("needAgree", false);
            String privacyVersion = detailObj.optString("privacyVersion");
            String privacyLink = detailObj.optString("privacyLink");
            boolean adNeedAgree = detailObj.optBoolean("ADneedAgree", false);
            String adTermsVersion = detailObj.optString("adTermsVersion");

            mPrivacyAndTermsCheck = new PrivacyAndTermsCheck(privacyNeedAgree, privacyVersion, privacyLink, adNeedAgree, adTermsVersion);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    public PrivacyAndTermsCheck getPrivacyAndTermsCheck(){
        // Null when the array was empty or its first entry wasn't an object.
        return mPrivacyAndTermsCheck;
    }

}
