package com.tortafen.account.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body that asks for a pass code for the head unit itself (no member account), identified by its IMSI.
 */
public class GetPassByDeviceIdPost extends WebPostImpl {

    Context mContext;
    /**
     * "1" is the device source; a phone login (GetPassByPhonePost) sends "2".
     */
    String mSourceId = "1";

    public GetPassByDeviceIdPost(Context context) {
        mContext = context;
    }

    @Override
    public String getJSONResult() {
        String result = "";
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // Written even before a pass code exists; without setPassCode it is JSON null.
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();

            stringer.object();
            stringer.key("sourceid").value(mSourceId);
            // "" when there is no SIM or no permission; the request is still built.
            stringer.key("did").value(UtilityApi.getIMSI(mContext));
            stringer.endObject();

            stringer.endArray();
            stringer.endObject();
            result = stringer.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "" on a build failure, never null.
        return result;
    }
}
