/*
 * Holds one store product read from a JSON object and classifies it by two separate integer codes.
 * mType is the product kind, checked against TYPE_INAPP through TYPE_OLD_CUSTOMER_RENEWAL.
 * mBuyable is the purchase state, checked against TYPE_HAVE_PURCHASED, TYPE_NO_PURCHASED and the
 * other buyable codes. Several constants in the two groups share a value, so a constant only means
 * something against the field it is compared with. The nested Helper adds static predicates over
 * single items and lists, plus time formatting and an installed-package check. Objects come either
 * from JSON or from the Parcel constructor, which must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.tortafen.lib.telematics.model.market;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import com.tortafen.internetofvehiclesdk.R;
import com.tortafen.lib.telematics.utility.FormalString;
import com.tortafen.lib.telematics.utility.NaviKingApiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusStoreBasicItem implements Parcelable, Cloneable {

    /**
     * Type code compared against getType(); its value 1 is the same as the buyable code
     * TYPE_HAVE_PURCHASED.
     */
    public static final int TYPE_INAPP = 1;

    /**
     * Buyable codes compared against getBuyable(). TYPE_CAN_PURCHASED_USE_RECORDS (5) equals
     * TYPE_BUYOUT, and TYPE_REPEAT_PURCHASED (4) equals TYPE_TRAFFIC_INAPP, so swapping one for
     * the other still compiles but tests the wrong field.
     */
    public static final int TYPE_CAN_PURCHASED_USE_RECORDS = 5;
    public static final int TYPE_NO_PURCHASED = 2;
    public static final int TYPE_REPEAT_PURCHASED = 4;

    /**
     * Further getType() codes; across this class the type checks cover values 1 to 12.
     */
    public static final int TYPE_TRAFFIC_SUBS = 3;
    public static final int TYPE_TRAFFIC_INAPP = 4;
    public static final int TYPE_BUYOUT = 5;
    public static final int TYPE_STORE_SERVICE = 6;
    public static final int TYPE_COUPON = 7;
    public static final int TYPE_PLATFORM_MONTH_RENT = 8;
    public static final int TYPE_PLATFORM_YEAR_RENT = 9;
    public static final int TYPE_CAR_NETWORKING_SERVICES = 10;
    public static final int TYPE_COMBINED_SERVICES = 11;
    public static final int TYPE_OLD_CUSTOMER_RENEWAL = 12;

    /**
     * Buyable codes 1, 3 and 6; together with 2, 4 and 5 above, these are the values getBuyable()
     * is compared to.
     */
    public static final int TYPE_HAVE_PURCHASED = 1;
    public static final int TYPE_NOT_AVAILABLE = 3;
    public static final int TYPE_NOT_SHOW = 6;

    /**
     * Type code 2, the same number as the buyable code TYPE_NO_PURCHASED.
     */
    public static final int TYPE_SUBS = 2;

    private static final int SERVICE_STATUS_NOT_BUY = 0;
    private static final int SERVICE_STATUS_HAS_BUY = 1;

    private int mPid;
    private int mMid;
    private String mPlusName;
    private String mDescription;
    private String mDeveloper;
    private String mDetailInfo;
    private String mIconUrl;
    private String mIconUrl_2;
    private String mBannerUrl;
    private String mModeName;
    private int mUseDay;
    private boolean mIsFree;
    /**
     * Plain int prices from RawPrice, PayPrice and SpecialPrice; getPrice tests mRawPrice but
     * prints mPayPrice.
     */
    private int mRawPrice;
    private int mPayPrice;
    private int mSpecialPrice;
    private int mType;
    private String mDetailDescription;
    private long mNtnum;
    /**
     * 說明條款連結
     */
    public String mRuleURL;

    /**
     * Purchase state; it can change after construction through setBuyable.
     */
    private int mBuyable;
    private String mVersion;
    /**
     * Public and writable by any caller, so these values can differ from the source JSON kept in
     * mRawData.
     */
    public int mPackageId;
    public String mApkURL;
    public String mPackageName;
    private String mPrivacyUrl;
    private String mProductUrl;
    private String mServiceMail;
    private String mServiceTel;
    private String mFileSize;

    /**
     * Copied as longs; getUtcTime returns mUpdateTimeEpoch, and Helper.getUtcFormatTime formats
     * it.
     */
    private long mUpdateTimeEpoch;
    private long mLimitTimeEpoch;
    private String mProductId;
    /**
     * Stays null when PackagesImages is missing, null or an empty array; an object rebuilt from a
     * Parcel always holds a list, possibly empty.
     */
    private ArrayList<PackagesImageItem> mPackagesImages;
    /**
     * The whole source object serialized with JSONObject.toString at the end of parsing; it also
     * travels through the Parcel.
     */
    private String mRawData;
    private boolean mAutoRenewing;
    private String mLimitedMessage;
    private boolean mShowVoucher;

    /**
     * Missing keys never throw, because every scalar is read with an opt method and a default:
     * absent fields become 0, false or empty strings. Only setPackageImages can raise
     * JSONException.
     */
    public PlusStoreBasicItem(JSONObject jsonObject) throws JSONException {
        parsingData(jsonObject);
    }

    private void parsingData(JSONObject jsonObject) throws JSONException {

        mPid = jsonObject.optInt("Pid", 0);
        mMid = jsonObject.optInt("Mid", 0);
        mRuleURL = jsonObject.optString("RuleURL", "");
        mProductId = jsonObject.optString("productId", "");
        mPlusName = jsonObject.optString("PlusName", "");
        mDescription = jsonObject.optString("Description", "");
        mDeveloper = jsonObject.optString("Developer", "");
        mDetailInfo = jsonObject.optString("DetailInfo", "");
        mIconUrl = jsonObject.optString("IconURL", "");
        mIconUrl_2 = jsonObject.optString("IconURL_2", "");
        mBannerUrl = jsonObject.optString("BannerURL", "");
        mModeName = jsonObject.optString("Modename", "");
        mUseDay = jsonObject.optInt("UseDays", 0);
        mIsFree = jsonObject.optBoolean("IsFree", false);
        mRawPrice = jsonObject.optInt("RawPrice", 0);
        mPayPrice = jsonObject.optInt("PayPrice", 0);
        mSpecialPrice = jsonObject.optInt("SpecialPrice", 0);
        mType = jsonObject.optInt("Type", 0);
        mDetailDescription = jsonObject.optString("DetailDescription", "");
        mNtnum = jsonObject.optLong("ntnum", 0);
        mBuyable = jsonObject.optInt("Buyable", 0);
        mVersion = jsonObject.optString("Version", "");
        mPackageId = jsonObject.optInt("pkgid", 0);
        mApkURL = jsonObject.optString("ApkURL", "");
        mPrivacyUrl = jsonObject.optString("PrivacyURL", "");
        mProductUrl = jsonObject.optString("ProductURL", "");
        mServiceMail = jsonObject.optString("ServiceMail", "");
        mServiceTel = jsonObject.optString("ServiceTel", "");
        mFileSize = jsonObject.optString("FileSize", "");
        mUpdateTimeEpoch = jsonObject.optLong("UpdateTimeEpoch", 0);
        mLimitTimeEpoch = jsonObject.optLong("LimitTimeEpoch", 0);
        mPackageName = jsonObject.optString("PackageName", "");
        // isNull is true both for a missing key and for an explicit JSON null, so the image list
        // stays null in either case.
        if (!jsonObject.isNull("PackagesImages")) {
            setPackageImages(jsonObject);
        }
        mRuleURL = jsonObject.optString("RuleURL", "");
        mAutoRenewing = jsonObject.optBoolean("autoRenewing", false);
        mLimitedMessage = jsonObject.optString("limitedMessage", "");
        mShowVoucher = jsonObject.optBoolean("showVoucher",false);
        mRawData = jsonObject.toString();
    }

    public String getLimitedmessage() {
        // Turns each literal backslash followed by n in the server text into a real line break, so
        // a message sent with an escaped newline shows on two lines.
        return mLimitedMessage.replace("\\n", "\n");
    }

    /**
     * 檢查rule url
     *
     * @return true / false
     */
    public boolean checkRuleUrl() {
        // matches() requires the whole string to be a web address, not just contain one.
        return Patterns.WEB_URL.matcher(mRuleURL).matches();
    }

    public String getRuleUrl() {
        return mRuleURL;
    }

    private void setPackageImages(JSONObject jsonObject) throws JSONException {

        JSONArray packageImagesTemp = jsonObject.optJSONArray("PackagesImages");
        // An empty array also leaves mPackagesImages null rather than creating an empty list.
        if (packageImagesTemp != null && packageImagesTemp.length() > 0) {
            mPackagesImages = new ArrayList<>();
            for (int i = 0; i < packageImagesTemp.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, and that
                // stops construction of the whole item.
                PackagesImageItem item = new PackagesImageItem(packageImagesTemp.getJSONObject(i));
                mPackagesImages.add(item);
            }
        }
    }

    public int getMid() {
        return mMid;
    }

    public int getPid() {
        return mPid;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPlusName() {
        return mPlusName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDeveloper() {
        return mDeveloper;
    }

    public String getDetailInfo() {
        return mDetailInfo;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getIconUrl() {
        String temp = "";
        if (NaviKingApiHelper.checkStringNotEmpty(mIconUrl)) {
            temp = mIconUrl.replace("http://", "https://");
        }
        else if (NaviKingApiHelper.checkStringNotEmpty(mIconUrl_2)) {
            temp = mIconUrl_2.replace("http://", "https://");
        }

        return temp;
    }

    /**
     * Unlike getIconUrl, this never falls back to the first icon.
     */
    public String getIconUrl2() {
        String temp = "";
        if (NaviKingApiHelper.checkStringNotEmpty(mIconUrl_2)) {
            temp = mIconUrl_2.replace("http://", "https://");
        }

        return temp;
    }

    public String getApkUrl() {
        return mApkURL;
    }

    public String getBannerUrl() {
        String temp = "";
        if (NaviKingApiHelper.checkStringNotEmpty(mBannerUrl)) {
            temp = mBannerUrl.replace("http://", "https://");
        }
        return temp;
    }

    public String getModeName() {
        return mModeName;
    }

    public int getUseDay() {
        return mUseDay;
    }

    public String getDetailDescription() {
        return mDetailDescription;
    }

    public int getType() {
        return mType;
    }

    public int getSpecialPrice() {
        return mSpecialPrice;
    }

    public int getPayPrice() {
        return mPayPrice;
    }

    public int getRawPrice() {
        return mRawPrice;
    }

    public boolean getIsFree() {
        return mIsFree;
    }

    public long getNtNum() {
        return mNtnum;
    }

    public int getBuyable() {
        return mBuyable;
    }

    public void setBuyable(int buyable) {
        this.mBuyable = buyable;
    }

    public String getProductUrl() {
        return mProductUrl;
    }

    /**
     * Tests the stored value as it is, so a partial URL returns false.
     */
    public boolean checkProductUrl() {
        return Patterns.WEB_URL.matcher(mProductUrl).matches();
    }

    public String getCustomerServiceMail() {
        return mServiceMail;
    }

    public String getServiceTel() {
        return mServiceTel;
    }

    public long getUtcTime() {
        return mUpdateTimeEpoch;
    }

    public boolean getAutoRenewing() {
        return mAutoRenewing;
    }

    public long getLimitTimeEpoch() {
        return mLimitTimeEpoch;
    }

    public String getPrivacyAndPolicyUrl() {
        String temp = "";
        // Same http-to-https rewrite as the icon getters; checkPrivacyAndPolicyUrl tests the
        // stored value, not this rewritten one.
        if (NaviKingApiHelper.checkStringNotEmpty(mPrivacyUrl)) {
            temp = mPrivacyUrl.replace("http://", "https://");
        }
        return temp;
    }

    public boolean checkPrivacyAndPolicyUrl() {
        return Patterns.WEB_URL.matcher(mPrivacyUrl).matches();
    }

    public int getPackageId() {
        return mPackageId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public ArrayList<PackagesImageItem> getPackageImage() {
        return mPackagesImages;
    }

    public String getRuleURL() {
        return mRuleURL;
    }

    public boolean showVoucher() {
        return mShowVoucher;
    }

    public boolean checkTrafficInApp() {
        // Type 4; it has the same number as TYPE_REPEAT_PURCHASED, but here it is compared with
        // the type field.
        return getType() == TYPE_TRAFFIC_INAPP;
    }

    public boolean checkPlatformMonthAndNoPurchased() {
        // Uses both fields: the type must be 8 and the buyable state 2.
        return (getType() == TYPE_PLATFORM_MONTH_RENT) && (getBuyable() == TYPE_NO_PURCHASED);
    }

    public boolean checkCanBuyUseRecords() {
        return (getBuyable() == TYPE_CAN_PURCHASED_USE_RECORDS);
    }

    public boolean checkNoPurchased() {
        return (mBuyable == TYPE_NO_PURCHASED);
    }

    public boolean checkNotAvailable() {
        return (getBuyable() == TYPE_NOT_AVAILABLE);
    }

    /**
     * True for types 2, 8, 9, 10 and 11. For example, a type 3 item returns false even though
     * Helper.isNetworkUsageType accepts it.
     */
    public boolean checkSubType() {

        int typeTempNum = getType();

        if (typeTempNum == PlusStoreBasicItem.TYPE_SUBS
                || typeTempNum == PlusStoreBasicItem.TYPE_PLATFORM_MONTH_RENT
                || typeTempNum == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT
                || typeTempNum == PlusStoreBasicItem.TYPE_CAR_NETWORKING_SERVICES
                || typeTempNum == PlusStoreBasicItem.TYPE_COMBINED_SERVICES) {

            return true;
        }

        return false;
    }

    /**
     * Static predicates. Of the single-item ones, only checkPhoneStore checks for null; the others
     * dereference the item, and the list methods iterate the list, so a null argument throws
     * NullPointerException.
     */
    public static class Helper {

        /**
         * Types 1, 2 and 5.
         */
        public static boolean isAppType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_INAPP ||
                    item.getType() == PlusStoreBasicItem.TYPE_SUBS ||
                    item.getType() == PlusStoreBasicItem.TYPE_BUYOUT;
        }

        public static boolean isNetworkUsageType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_SUBS ||
                    item.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_INAPP;
        }

        public static boolean isPlatformType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_MONTH_RENT ||
                    item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT;

        }

        public static boolean isCarNetworkingServicesType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_CAR_NETWORKING_SERVICES;
        }

        public static boolean isCombinedServicesType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_COMBINED_SERVICES;
        }

        public static boolean isOldCustomerType(PlusStoreBasicItem item) {
            return item.getType() == PlusStoreBasicItem.TYPE_OLD_CUSTOMER_RENEWAL;
        }

        /**
         * Returns at the first item of type 3 with buyable 1; an empty list gives false.
         */
        public static boolean checkHasBuyTrafficSubs(ArrayList<PlusStoreBasicItem> list) {

            for (PlusStoreBasicItem item : list) {
                if ((item.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_SUBS) && getBuyableHasBuy(item)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True at the first item of type 8 or 9 whose buyable state is 1; an empty list gives
         * false.
         */
        public static boolean checkHasBuyPlatformRent(ArrayList<PlusStoreBasicItem> list) {
            for (PlusStoreBasicItem item : list) {
                if (isPlatformType(item) && getBuyableHasBuy(item)) {
                    return true;
                }
                if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT &&
                        getBuyableHasBuy(item)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isNetworkServicesRelatedType(PlusStoreBasicItem item) {
            // Union of types 3, 4, 8, 9, 10 and 11.
            return isNetworkUsageType(item) || isPlatformType(item) || isCarNetworkingServicesType(item) || isCombinedServicesType(item);
        }

        public static boolean isCouponType(PlusStoreBasicItem item) {
            // Types 6 and 7.
            return item.getType() == PlusStoreBasicItem.TYPE_STORE_SERVICE ||
                    item.getType() == PlusStoreBasicItem.TYPE_COUPON;
        }

        public static boolean getBuyableHasBuy(PlusStoreBasicItem item) {
            return item.getBuyable() == PlusStoreBasicItem.TYPE_HAVE_PURCHASED;
        }

        public static boolean getBuyableNotAvailable(PlusStoreBasicItem item) {
            return item.getBuyable() == PlusStoreBasicItem.TYPE_NOT_AVAILABLE;
        }

        public static boolean getBuyableNotShow(PlusStoreBasicItem item) {
            return item.getBuyable() == PlusStoreBasicItem.TYPE_NOT_SHOW;
        }

        public static boolean getCanBuyUseRecords(PlusStoreBasicItem item) {
            return item.getBuyable() == PlusStoreBasicItem.TYPE_CAN_PURCHASED_USE_RECORDS;
        }

        public static boolean getBuyableHasNotBuy(PlusStoreBasicItem item) {
            return item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED;
        }

        /**
         * Buyable 2, 4 or 5 counts as purchasable; 1, 3, 6 and any other value do not.
         */
        public static boolean getCanBuy(PlusStoreBasicItem item) {
            int buyable = item.getBuyable();
            if (buyable == PlusStoreBasicItem.TYPE_NO_PURCHASED ||
                    buyable == PlusStoreBasicItem.TYPE_REPEAT_PURCHASED ||
                    buyable == PlusStoreBasicItem.TYPE_CAN_PURCHASED_USE_RECORDS) {
                return true;
            }
            return false;
        }

        /**
         * Formats the item's update epoch through FormalString, which decides the time unit and
         * output pattern.
         */
        public static String getUtcFormatTime(PlusStoreBasicItem item) {
            return getUtcFormatTime(item.getUtcTime());

        }

        public static String getUtcFormatTime(long time) {
            return FormalString.getDisplayMarkeUpdateTime(time);
        }

        /**
         * getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
         * false. The GET_ACTIVITIES flag only affects what the discarded result carries.
         */
        public static boolean isPackageInstalled(Context context, String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Returns the first item whose type is TYPE_TRAFFIC_SUBS (3), or null if there is none.
         * Callers must handle null.
         */
        public static PlusStoreBasicItem getPlusStoreBasicTrafficSubsItem(List<PlusStoreBasicItem> list) {
            for (PlusStoreBasicItem item : list) {
                if (item.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_SUBS) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Type 8 or 9 with buyable 2: checkPlatformMonthAndNoPurchased extended to the yearly
         * type.
         */
        public static boolean checkPlatformAndNoPurchase(PlusStoreBasicItem item) {

            if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_MONTH_RENT && item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED) {
                return true;
            } else if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT && item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED) {
                return true;
            }
            return false;
        }

        /**
         * Accepts type 8 or 9 combined with buyable 2 or 5. For example, type 9 with buyable 5
         * passes the first three tests and returns true from the final expression.
         */
        public static boolean checkPlatformAndNoPurchaseOrUseRecords(PlusStoreBasicItem item) {

            if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_MONTH_RENT && item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED) {
                return true;
            }

            if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_MONTH_RENT && item.getBuyable() == TYPE_CAN_PURCHASED_USE_RECORDS) {
                return true;
            }

            if (item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT && item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED) {
                return true;
            }

            return item.getType() == PlusStoreBasicItem.TYPE_PLATFORM_YEAR_RENT && item.getBuyable() == TYPE_CAN_PURCHASED_USE_RECORDS;
        }

        /**
         * Type 11 with buyable 2 or 5.
         */
        public static boolean checkCombinedServicesAndNoPurchaseOrUseRecords(PlusStoreBasicItem item) {

            if (item.getType() == PlusStoreBasicItem.TYPE_COMBINED_SERVICES && item.getBuyable() == PlusStoreBasicItem.TYPE_NO_PURCHASED) {
                return true;
            }

            return item.getType() == TYPE_COMBINED_SERVICES && item.getBuyable() == TYPE_CAN_PURCHASED_USE_RECORDS;
        }

        /**
         * True for a non-null item of any type other than 1, 2 or 5, the complement of isAppType;
         * null gives false.
         */
        public static boolean checkPhoneStore(PlusStoreBasicItem item) {

            boolean isComplexTag = false;

            if (item != null) {
                final int type = item.getType();

                if (type != TYPE_INAPP && type != TYPE_SUBS && type != TYPE_BUYOUT) {
                    isComplexTag = true;
                }
            }

            return isComplexTag;
        }

    }

    /**
     * Holds the JSON as received, not the current field values; setBuyable and writes to the
     * public fields do not update it.
     */
    public String getRawData() {
        return mRawData;
    }

    /**
     * Chooses a button label from string resources. Type 7 gets the buy label with the pay price
     * when the raw price is positive, and the plain buy label otherwise. For example, raw 300 and
     * pay 250 give btn_buy_money filled with "250", while raw 0 gives btn_buy whatever the pay
     * price.
     */
    public String getPrice(Context c) {
        int type = getType();

        if ((type == TYPE_COUPON)) {

            if (getRawPrice() > 0) {
                return c.getString(R.string.btn_buy_money,
                        String.valueOf(getPayPrice()));
            } else {
                return c.getString(R.string.btn_buy);
            }

        } else if ((type == TYPE_OLD_CUSTOMER_RENEWAL)
                && (getBuyable() == TYPE_NO_PURCHASED)) {
            return c.getString(R.string.btn_cost_trial);
        } else {
            // Same raw-price test as for coupons, but with the reserve-service strings.
            if (getRawPrice() > 0) {
                return c.getString(R.string.btn_reserve_service_money,
                        String.valueOf(getPayPrice()));
            } else {
                return c.getString(R.string.btn_reserve_service);
            }
        }
    }

    // 以下實作Parcelable ////////////////////////////////////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same fields in the
        // same order, so adding, removing or moving a field must change both places identically,
        // or later reads get the wrong values.
        dest.writeInt(this.mPid);
        dest.writeInt(this.mMid);
        dest.writeString(this.mPlusName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mDeveloper);
        dest.writeString(this.mDetailInfo);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mIconUrl_2);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mModeName);
        dest.writeInt(this.mUseDay);
        // Booleans are written as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.mIsFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRawPrice);
        dest.writeInt(this.mPayPrice);
        dest.writeInt(this.mSpecialPrice);
        dest.writeInt(this.mType);
        dest.writeString(this.mDetailDescription);
        dest.writeLong(this.mNtnum);
        dest.writeString(this.mRuleURL);
        dest.writeInt(this.mBuyable);
        dest.writeString(this.mVersion);
        dest.writeInt(this.mPackageId);
        dest.writeString(this.mApkURL);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mPrivacyUrl);
        dest.writeString(this.mProductUrl);
        dest.writeString(this.mServiceMail);
        dest.writeString(this.mServiceTel);
        dest.writeString(this.mFileSize);
        dest.writeLong(this.mUpdateTimeEpoch);
        dest.writeLong(this.mLimitTimeEpoch);
        dest.writeString(this.mProductId);
        // A null list, the JSON default, is accepted here; on reading it becomes the empty list
        // that the constructor creates.
        dest.writeList(this.mPackagesImages);
        dest.writeString(this.mRawData);
        dest.writeByte(this.mAutoRenewing ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLimitedMessage);
        dest.writeByte(this.mShowVoucher ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores the fields in exactly the writeToParcel order; outside code reaches it through
     * CREATOR.
     */
    protected PlusStoreBasicItem(Parcel in) {
        this.mPid = in.readInt();
        this.mMid = in.readInt();
        this.mPlusName = in.readString();
        this.mDescription = in.readString();
        this.mDeveloper = in.readString();
        this.mDetailInfo = in.readString();
        this.mIconUrl = in.readString();
        this.mIconUrl_2 = in.readString();
        this.mBannerUrl = in.readString();
        this.mModeName = in.readString();
        this.mUseDay = in.readInt();
        this.mIsFree = in.readByte() != 0;
        this.mRawPrice = in.readInt();
        this.mPayPrice = in.readInt();
        this.mSpecialPrice = in.readInt();
        this.mType = in.readInt();
        this.mDetailDescription = in.readString();
        this.mNtnum = in.readLong();
        this.mRuleURL = in.readString();
        this.mBuyable = in.readInt();
        this.mVersion = in.readString();
        this.mPackageId = in.readInt();
        this.mApkURL = in.readString();
        this.mPackageName = in.readString();
        this.mPrivacyUrl = in.readString();
        this.mProductUrl = in.readString();
        this.mServiceMail = in.readString();
        this.mServiceTel = in.readString();
        this.mFileSize = in.readString();
        this.mUpdateTimeEpoch = in.readLong();
        this.mLimitTimeEpoch = in.readLong();
        this.mProductId = in.readString();
        // The list is created before readList fills it, so it is never null after unparceling; the
        // class loader lets the PackagesImageItem elements be rebuilt.
        this.mPackagesImages = new ArrayList<PackagesImageItem>();
        in.readList(this.mPackagesImages, PackagesImageItem.class.getClassLoader());
        this.mRawData = in.readString();
        this.mAutoRenewing = in.readByte() != 0;
        this.mLimitedMessage = in.readString();
        this.mShowVoucher = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<PlusStoreBasicItem> CREATOR = new Parcelable.Creator<PlusStoreBasicItem>() {
        @Override
        public PlusStoreBasicItem createFromParcel(Parcel source) {
            return new PlusStoreBasicItem(source);
        }

        @Override
        public PlusStoreBasicItem[] newArray(int size) {
            return new PlusStoreBasicItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
