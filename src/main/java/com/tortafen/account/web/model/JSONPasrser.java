/*
 * Builds the JSON request bodies for the pass requests as strings with JSONStringer, returning
 * null if building throws. The non-V2 builders wrap their fields in
 * {"input_code":"","input_datas":[{...}]}. The V2 builders write a flat object and add softVer
 * only when it is above zero. In every builder sourceid is written as a string, and opid or did is
 * left out when null as each builder notes.
 */
package com.tortafen.account.web.model;

import org.json.JSONException;
import org.json.JSONStringer;

public class JSONPasrser {

	/**
	 * Values for the sourceID argument; they are sent as text, e.g. 2 becomes "2".
	 */
	public static final int SOURCE_ID_PHONE = 2;
	public static final int SOURCE_ID_DEMO = 3;

	public static String getPassRequest(String opid, String did,
			int sourceID) {
		String json = null;
		try {
			JSONStringer jSONInputs = new JSONStringer();
			jSONInputs.object();
			jSONInputs.key("input_code");
			jSONInputs.value("");
			jSONInputs.key("input_datas");
			jSONInputs.array();
			jSONInputs.object();
			// opid is optional and omitted when null, but did is always written.
			if(opid!=null){
				jSONInputs.key("opid");
				jSONInputs.value(opid);				
			}
			
			jSONInputs.key("did");
			jSONInputs.value(did);
			jSONInputs.key("sourceid");
			// String.valueOf keeps the id quoted in the output, unlike softVer in the V2 builders,
			// which is written as a number.
			jSONInputs.value(String.valueOf(sourceID));
			jSONInputs.endObject();
			jSONInputs.endArray();
			jSONInputs.endObject();
			json = jSONInputs.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String getPassRequestByPhoneV2(String account,
			String password,String did, int sourceID,int softVer) {
		String json = null;
		try {
			JSONStringer jSONInputs = new JSONStringer();
			jSONInputs.object();
			
			// did and softVer are optional here; account, password and sourceid are always
			// written.
			if(did!=null){
				jSONInputs.key("did");
				jSONInputs.value(did);
			}			
			
			if(softVer>0){
				jSONInputs.key("softVer");
				jSONInputs.value(softVer);
			}
			
			jSONInputs.key("account");
			jSONInputs.value(account);
			
			jSONInputs.key("password");
			jSONInputs.value(password);
			
			jSONInputs.key("sourceid");
			jSONInputs.value(String.valueOf(sourceID));
			jSONInputs.endObject();
			
			json = jSONInputs.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String getPassRequestV2(String opid, String did,
			int sourceID, int softVer) {
		String json = null;
		try {
			JSONStringer jSONInputs = new JSONStringer();
			jSONInputs.object();

			if (opid != null) {
				jSONInputs.key("opid");
				jSONInputs.value(opid);
			}
			
			// Example: ("a", "d", 2, 5) gives {"opid":"a","softVer":5,"did":"d","sourceid":"2"};
			// with softVer 0 the softVer key disappears.
			if(softVer>0){
				jSONInputs.key("softVer");
				jSONInputs.value(softVer);
			}

			jSONInputs.key("did");
			jSONInputs.value(did);
			jSONInputs.key("sourceid");
			jSONInputs.value(String.valueOf(sourceID));
			jSONInputs.endObject();
			json = jSONInputs.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String getPassRequestByPhone(String account,
			String password,String did, int sourceID) {
		String json = null;
		try {
			JSONStringer jSONInputs = new JSONStringer();
			jSONInputs.object();
			jSONInputs.key("input_code");
			jSONInputs.value("");
			jSONInputs.key("input_datas");
			jSONInputs.array();
			jSONInputs.object();
			
			// Same wrapped shape as getPassRequest, with did optional and no softVer field.
			if(did!=null){
				jSONInputs.key("did");
				jSONInputs.value(did);
			}
			
			jSONInputs.key("account");
			jSONInputs.value(account);
			
			jSONInputs.key("password");
			jSONInputs.value(password);
			


			jSONInputs.key("sourceid");
			jSONInputs.value(String.valueOf(sourceID));
			jSONInputs.endObject();
			jSONInputs.endArray();
			jSONInputs.endObject();
			json = jSONInputs.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
