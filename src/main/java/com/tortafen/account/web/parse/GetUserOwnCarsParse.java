/*
 * Turns a web result's data array into a list of UserOwnCarsInfo, one per array element. The array
 * overload keeps the raw array text, starts a fresh list and hands each element to the object
 * overload. That overload copies the fields into the scratch member fields and appends a new
 * UserOwnCarsInfo built from them. It therefore relies on the array overload having created the
 * list first. Callers read the result through getUserOwnCarsInfoList.
 */
package com.tortafen.account.web.parse;

import com.tortafen.account.model.UserOwnCarsInfo;
import com.tortafen.api.model.WebResultAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserOwnCarsParse extends WebResultAbstract{	
	
	public static final String JSON_KEY_USER_ID = "UserId";
	public static final String JSON_KEY_HARDWAREKEY = "HardwareKey";
	public static final String JSON_KEY_BRAND = "Brand";
	public static final String JSON_KEY_MODEL = "Model";
	public static final String JSON_KEY_MANUFACTURE_YEAR = "ManufactureYear";
	public static final String JSON_KEY_VEHICLE_LICENSE = "VehicleLicense";
	public static final String JSON_KEY_CREATED_TIME = "CreatedTime";
	public static final String JSON_KEY_UPDATE_TIME = "UpdateTime";
	public static final String JSON_KEY_CREATE_EPOCH = "CreateEpoch";
	public static final String JSON_KEY_UPDATE_EPOCH = "UpdateEpoch";
	
	/**
	 * Raw text of the last parsed data array, set before any element is read.
	 */
	public String mJsonResultStr;
	ArrayList<UserOwnCarsInfo> mUserOwnCarsInfoList;
	
	/**
	 * Per-car scratch values that each call of the object overload overwrites, so after parsing
	 * they hold only the last car's data.
	 */
	private int 	mUserId;
	private String 	mHardwareKey;
	private String	mBrand;
	private String	mModel;
	private String	mManufactureYear;
	private String	mVehicleLicense;
	private String	mCreatedTime;
	private String	mUpdateTime;
	private int		mCreateEpoch;
	private int		mUpdateEpoch;
		
	public GetUserOwnCarsParse(String webResultContent) {
		super(webResultContent, true);
	}
	
	public GetUserOwnCarsParse(JSONObject webResultObj){
		super(webResultObj, true);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		try{
			mJsonResultStr = dataArray.toString();
			// A new list on each array parse drops cars from any earlier parse.
			mUserOwnCarsInfoList = new ArrayList<UserOwnCarsInfo>();
			for(int i = 0; i < dataArray.length();i++){
				// If element i is not an object, the JSONException ends the loop: cars before i
				// stay in the list and later ones are skipped.
				JSONObject ownCarObj = dataArray.getJSONObject(i);	
				parsingData(ownCarObj);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}	
	
	@Override
	public void parsingData(JSONObject rtnObject){
		// Missing keys give 0 for ints and "" for strings. mUserOwnCarsInfoList must already
		// exist, or the add below throws NullPointerException.
		this.mUserId = rtnObject.optInt(JSON_KEY_USER_ID);		
		this.mHardwareKey = rtnObject.optString(JSON_KEY_HARDWAREKEY);
		this.mBrand = rtnObject.optString(JSON_KEY_BRAND);
		this.mModel = rtnObject.optString(JSON_KEY_MODEL);
		this.mManufactureYear = rtnObject.optString(JSON_KEY_MANUFACTURE_YEAR);
		this.mVehicleLicense = rtnObject.optString(JSON_KEY_VEHICLE_LICENSE);
		this.mCreatedTime = rtnObject.optString(JSON_KEY_CREATED_TIME);
		this.mUpdateTime = rtnObject.optString(JSON_KEY_UPDATE_TIME);
		this.mCreateEpoch = rtnObject.optInt(JSON_KEY_CREATE_EPOCH);
		this.mUpdateEpoch = rtnObject.optInt(JSON_KEY_UPDATE_EPOCH);
		
		UserOwnCarsInfo userOwnCars = new UserOwnCarsInfo(mUserId,  mHardwareKey, mBrand, mModel, mManufactureYear, 
				 mVehicleLicense, mCreatedTime,  mUpdateTime,  mCreateEpoch,  mUpdateEpoch);
		mUserOwnCarsInfoList.add(userOwnCars);
	}
	
	public ArrayList<UserOwnCarsInfo> getUserOwnCarsInfoList(){
		// The empty fallback list is new on each call and not stored, so adding to it doesn't
		// change this parser.
		return mUserOwnCarsInfoList == null ? new ArrayList<UserOwnCarsInfo>() : mUserOwnCarsInfoList; 
	}
}
