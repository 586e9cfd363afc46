/*
 * Builds the JSON body for uploading device details: one object with the inherited mPassCode under
 * input_code and an input_datas array of exactly one object. That object holds the hardware key,
 * current epoch time, firmware and CPU core count. On a JSONException the trace is printed and an
 * empty string is returned.
 */
package com.tortafen.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.common.web.model.DeviceInformation;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 說明：
 * 上傳使用者裝置資訊
 *
 */
public class UploadAutoResumePost extends WebPostImpl {

	/**
	 * Needed only to read the IMSI used as hardwarekey.
	 */
	Context mContext;
	
	public UploadAutoResumePost ( Context context ) {
		mContext = context;
	}
	
	@Override
	public String getJSONResult() {
		String result = "";
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
	    	jsonStringer.key("input_code").value(mPassCode);
	    	jsonStringer.key("input_datas");
	    		jsonStringer.array();
	    			jsonStringer.object();
	    				jsonStringer.key("hardwarekey").value(UtilityApi.getIMSI(mContext));
	    				jsonStringer.key("eventepoch").value(Utility.getEpochTime());
	    				// Firmware is read from the DeviceInformation singleton, which
	    				// ItsCommonBroadcastReceiver fills from the HMI_INFO reply.
	    				jsonStringer.key("firmware").value(DeviceInformation.getInstance().getFirmware());
	    				jsonStringer.key("cpu").value(Utility.getNumberOfCPUCores());
	    			jsonStringer.endObject();
	    		jsonStringer.endArray();
			jsonStringer.endObject();
			result = jsonStringer.toString();
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
		return result;
	}
}
