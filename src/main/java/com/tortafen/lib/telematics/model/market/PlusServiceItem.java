/*
 * Parses one add-on service listing from a JSON object, filling public fields with defaults for
 * missing keys. It builds nested lists of PackagesImageItem and PlusInfoListItem from the
 * PackagesImages and PlusInfoList arrays. Getters return the parsed values, several of them the
 * same field under two names. createDisplayInfoItem makes a shallow copy of a parsed item and
 * attaches one chosen PlusInfoListItem, which getDisplayItem then returns. An item built by the
 * constructor has no display item until setDisplayInfoListItem is called.
 */
package com.tortafen.lib.telematics.model.market;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusServiceItem implements Serializable, Cloneable {

	/**
	 * plus service status
	 * 0 means user haven't bought yet
	 * 1 means user has bought
	 */
	public static final int SERVICE_STATUS_NOT_BUY = 0;
	/**
	 * A missing UserServiceStatus or ServiceStatus key is parsed as 0, which matches
	 * SERVICE_STATUS_NOT_BUY.
	 */
	public static final int SERVICE_STATUS_HAS_BUY = 1;

	/**
	 * These are the ShowType values; a missing ShowType key parses as 0, which is
	 * SHOW_TYPE_UNKNOW.
	 */
	public static final int SHOW_TYPE_UNKNOW = 0;
	public static final int SHOW_TYPE_APP = 1;
	public static final int SHOW_TYPE_NOT_APP = 2;
	public static final int SHOW_TYPE_CONNECT_NETWORK_VALUE = 3;

	public String mApkURL;
	public String mBannerURL;
	public String mDescription;
	public String mDetailInfo;
	public String mDeveloper;
	public String mFileSize;
	public String mIconURL_2;
	public String mIconUrl;
	public String mPackageName;
	public String mPrivacyURL;
	public String mProductURL;
	public String mServiceMail;
	public String mServiceTel;
	public String mVersion;
	public int mPackageId;
	public int mPid;
	public int mServiceStatus;
	public int mShowType;
	public int mUpdateTimeEpoch;
	public int mUserServiceStatus;
	public String mPlusName;
	public ArrayList<PackagesImageItem> mPackagesImages;
	public ArrayList<PlusInfoListItem> mPlusInfoLists;
	private PlusInfoListItem mDisplayPlusInfo;

	public PlusServiceItem(JSONObject jsonObject) throws JSONException {
		parsingData(jsonObject);
	}

	private void parsingData(JSONObject jsonObject) throws JSONException {
		mUserServiceStatus = jsonObject.optInt("UserServiceStatus", 0);
		mPid = jsonObject.optInt("Pid", 0);
		mPlusName = jsonObject.optString("PlusName", "");
		mServiceStatus = jsonObject.optInt("ServiceStatus", 0);
		mShowType = jsonObject.optInt("ShowType", 0);
		mDescription = jsonObject.optString("Description", "");
		mDetailInfo = jsonObject.optString("DetailInfo", "");
		mDeveloper = jsonObject.optString("Developer", "");
		mApkURL = jsonObject.optString("ApkURL", "");
		mBannerURL = jsonObject.optString("BannerURL", "");
		mIconUrl = jsonObject.optString("IconUrl", "");
		mIconURL_2 = jsonObject.optString("IconURL_2", "");
		mPackageName = jsonObject.optString("PackageName", "");
		// The isNull check skips both an absent key and an explicit JSON null, and either case
		// leaves mPackagesImages null.
		if (!jsonObject.isNull("PackagesImages")) {
			setPackageImages(jsonObject);
		}
		mPackageId = jsonObject.optInt("pkgid", 0);
		mPrivacyURL = jsonObject.optString("PrivacyURL", "");
		mProductURL = jsonObject.optString("ProductURL", "");
		mServiceMail = jsonObject.optString("ServiceMail", "");
		mServiceTel = jsonObject.optString("ServiceTel", "");
		mUpdateTimeEpoch = jsonObject.optInt("UpdateTimeEpoch", 0);
		mVersion = jsonObject.optString("Version", "");
		mFileSize = jsonObject.optString("FileSize", "");

		// When PlusInfoList is absent or JSON null, mPlusInfoLists stays null rather than empty.
		if (!jsonObject.isNull("PlusInfoList")) {
			setPlusInoListItems(jsonObject);
		}
	}

	private void setPlusInoListItems(JSONObject jsonObject)
			throws JSONException {
		JSONArray jsonArray = jsonObject.optJSONArray("PlusInfoList");
		// The list is created before the array check, so a present value that is not an array
		// yields an empty list, unlike setPackageImages, which leaves its list null.
		mPlusInfoLists = new ArrayList<PlusInfoListItem>();

		if (jsonArray == null) {
			return;
		}

		for (int i = 0; i < jsonArray.length(); i++) {

			// getJSONObject throws JSONException if an element is not an object, and that
			// exception propagates out of the constructor, so no item is built.
			JSONObject j = jsonArray.getJSONObject(i);
			PlusInfoListItem item = new PlusInfoListItem(j);
			mPlusInfoLists.add(item);
		}

	}

	private void setPackageImages(JSONObject jsonObject) throws JSONException {

		JSONArray jsonArray = jsonObject.optJSONArray("PackagesImages");

		// An empty array leaves mPackagesImages null, so getPackageImage returns null, not an
		// empty list, when there are no images.
		if (null != jsonArray && jsonArray.length() > 0) {
			mPackagesImages = new ArrayList<PackagesImageItem>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject j = jsonArray.getJSONObject(i);
				PackagesImageItem item = new PackagesImageItem(j);
				mPackagesImages.add(item);
			}
		}
	}

	/* Getters */
	public String getPlusName() {
		return mPlusName;
	}

	public String getDeveloperName() {
		return mDeveloper;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getDetailInfo() {
		return mDetailInfo;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getPrivacyAndPolicy() {
		return mPrivacyURL;
	}

	public String getProductURL() {
		return mProductURL;
	}

	public String getCoutomerServiceMail() {
		return mServiceMail;
	}

	public String getCoutomerServiceTel() {
		return mServiceTel;
	}

	public int getUtcTime() {
		return mUpdateTimeEpoch;
	}

	public String getSmallIconUrl() {
		return mIconUrl;
	}

	public ArrayList<PackagesImageItem> getPackageImage() {
		return mPackagesImages;
	}

	public int getStatus() {
		return mUserServiceStatus;
	}

	public int getPlusServiceType() {
		return mShowType;
	}

	public int getPid() {
		return mPid;
	}

	public int getShowType() {
		return mShowType;
	}

	public boolean isNeedToShowDisplayType() {
		// True only when the show type is 3, SHOW_TYPE_CONNECT_NETWORK_VALUE.
		return mShowType == SHOW_TYPE_CONNECT_NETWORK_VALUE == true;
	}

	public int getUserServiceStatus() {
		return mUserServiceStatus;
	}

	public String getApkUrl() {
		return mApkURL;
	}

	public String getBannerUrl() {
		return mBannerURL;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getIconUrl2() {
		return mIconURL_2;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public int getPackageId() {
		return mPackageId;
	}

	/**
	 * Returns the same stored int as getUtcTime, widened to long.
	 */
	public long getUpdateTimeEpoch() {
		return mUpdateTimeEpoch;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public ArrayList<PlusInfoListItem> getPlusInfoListItems() {
		return mPlusInfoLists;
	}

	public static PlusServiceItem createDisplayInfoItem(
			PlusServiceItem item, PlusInfoListItem displayItem) {

		PlusServiceItem newItem = null;

		try {
			// Because the class implements Cloneable, Object.clone returns a shallow copy. The new
			// item shares its lists and their elements with the original, and only the copy gets
			// the display item, so the original is left unchanged.
			newItem = (PlusServiceItem) item.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		newItem.setDisplayInfoListItem(displayItem);
		return newItem;
	}

	public void setDisplayInfoListItem(PlusInfoListItem plusInfoListItem) {
		mDisplayPlusInfo = plusInfoListItem;
	}

	public PlusInfoListItem getDisplayItem() {
		return mDisplayPlusInfo;
	}
}
