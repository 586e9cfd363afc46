/*
 * Carries one traffic snapshot: device id, backup and reset times, byte totals and per-app
 * records. The six-argument constructor builds it from local data, and toJsonText turns it into an
 * upload body with an AuthKey computed by TrafficEncoder. The string and JSONObject constructors
 * parse a server response through parsingJson, which reads output_code and, unless it marks an
 * error, fills the fields from the first element of output_data.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TrafficStatusRequest {

    /**
     * Left unset, so its value is 0, and a response whose output_code is 0 or missing counts as an
     * error.
     */
    public static int OUTPUT_CODE_ERROR;
    public static int OUTPUT_CODE_ERROR_NO_DATA = -3;

    private String mRawData;

    private NetworkTrafficLimit mNetworkTrafficLimit;

    private int mOutputCode;
    private String mDeviceId;
    private long mBackupTimeMillis;
    private long mTotalBytes;
    private long mTotalNonMarketBytes;
    private long mEachResetTimeMillis;

    private ApplicationTrafficInfo[] mAppInfos;

    /**
     * A null appInfos is rejected, because toJsonText iterates over the array.
     */
    public TrafficStatusRequest(String deviceId, long backupTimeMillis, long totalBytes, long totalNonMarketBytes, long eachResetTimeMillis, ApplicationTrafficInfo[] appInfos) throws IllegalArgumentException {

        this.mDeviceId = deviceId;
        this.mBackupTimeMillis = backupTimeMillis;
        this.mTotalBytes = totalBytes;
        this.mTotalNonMarketBytes = totalNonMarketBytes;
        this.mEachResetTimeMillis = eachResetTimeMillis;
        this.mAppInfos = appInfos;

        if (appInfos == null) {
            throw new IllegalArgumentException("ApplicationTrafficInfo can not be null!");
        }

    }

    /**
     * The raw text is kept for getRawData; text that is not a JSON object throws JSONException
     * from the JSONObject constructor.
     */
    public TrafficStatusRequest (String rawData) throws IllegalArgumentException, JSONException {
        if (rawData == null) throw new IllegalArgumentException("Json text can not be null");

        this.mRawData = rawData;

        parsingJson(new JSONObject(rawData));
    }

    /**
     * With a null object, mRawData stays null and parsingJson fails as soon as it reads the
     * object.
     */
    public TrafficStatusRequest (JSONObject jsonObject) throws IllegalArgumentException, JSONException {

        if (jsonObject != null) {
            mRawData = jsonObject.toString();
        }

        parsingJson(jsonObject);
    }

    public void parsingJson(JSONObject jsonObject) throws IllegalArgumentException, JSONException {

        // optInt gives 0 when the key is missing, which equals OUTPUT_CODE_ERROR, so such a
        // response stops at the next check with every data field left unset.
        mOutputCode = jsonObject.optInt("output_code");
        jsonObject.optString("output_msg");

        if (isOutputCodeError()) return;

        // getJSONArray throws JSONException when output_data is missing, and getJSONObject(0)
        // throws it on an empty array; any elements after the first are ignored.
        JSONArray outputDataArray = jsonObject.getJSONArray("output_data");

        JSONObject firstOutputJSONData = outputDataArray.getJSONObject(0);

        this.mDeviceId = firstOutputJSONData.optString("DeviceId");
        this.mBackupTimeMillis = firstOutputJSONData.optLong("BackupTimeMillis");
        this.mTotalBytes = firstOutputJSONData.optLong("TotalBytes");
        this.mTotalNonMarketBytes = firstOutputJSONData.optLong("TotalNonMarketBytes");
        this.mEachResetTimeMillis = firstOutputJSONData.optLong("EachResetTimeMillis");

        mNetworkTrafficLimit = NetworkTrafficLimit.createTrafficLimitWithoutOutputHeader(firstOutputJSONData.optJSONObject("NetworkTrafficLimitInfo"));

        // optJSONArray gives null when AppData is missing, and getApplicationInfo then throws
        // IllegalArgumentException.
        JSONArray appDataArray = firstOutputJSONData.optJSONArray("AppData");
        this.mAppInfos = getApplicationInfo(appDataArray);

    }

    /**
     * Missing fields take the opt defaults: an empty string for the names, 0 for bytes and uid,
     * and false for IsInMarketList, which becomes the white-list flag.
     */
    private ApplicationTrafficInfo[] getApplicationInfo (JSONArray appDataArray) throws JSONException, IllegalArgumentException {

        if (appDataArray == null) throw new IllegalArgumentException();

        int length = appDataArray.length();

        ApplicationTrafficInfo[] infoArray = new ApplicationTrafficInfo[length];

        for (int i = 0; i < length; i++) {

            JSONObject obj = appDataArray.getJSONObject(i);

            String appName = obj.optString("AppName");
            String packageName = obj.optString("AppPackageName");
            long totalBytes = obj.optLong("TotalBytes");
            boolean isWhiteList = obj.optBoolean("IsInMarketList");
            int uid = obj.optInt("Uid");

            ApplicationTrafficInfo info = new ApplicationTrafficInfo(appName, packageName, totalBytes, uid);
            info.setIsWhiteList(isWhiteList);

            infoArray[i] = info;

        }

        return infoArray;
    }

    public String toJsonText(String inputCode) throws IllegalArgumentException {

        // The key is computed from the same five values written below, so it must be built after
        // those fields are set.
        String authKey = TrafficEncoder.getEncoder(mDeviceId, mBackupTimeMillis, mTotalNonMarketBytes, mTotalBytes, mEachResetTimeMillis);

        JSONStringer jsonStringer = new JSONStringer();

        try {
            jsonStringer.object();

            jsonStringer.key("input_code").value(inputCode);

            // Nesting is {input_code, input_datas:[{NetworkTraffic:{fields, AuthKey,
            // AppData:[...]}}]}, with AppData inside the NetworkTraffic object.
            jsonStringer.key("input_datas")
                    .array()
                    .object()
                    .key("NetworkTraffic")
                        .object()
                        .key("DeviceId").value(mDeviceId)
                        .key("BackupTimeMillis").value(mBackupTimeMillis)
                        .key("TotalNonMarketBytes").value(mTotalNonMarketBytes)
                        .key("EachResetTimeMillis").value(mEachResetTimeMillis)
                        .key("TotalBytes").value(mTotalBytes)
                        .key("AuthKey").value(authKey);

            jsonStringer.key("AppData").array();
            for (ApplicationTrafficInfo appInfo : mAppInfos) {

                // Only JSONException is caught below, so this exception reaches the caller and no
                // text is returned.
                if (appInfo == null) throw new IllegalArgumentException("There are null object in the ApplicationTrafficInfo Array.");

                jsonStringer.object();

                jsonStringer.key("AppName").value(appInfo.getAppName());
                jsonStringer.key("AppPackageName").value(appInfo.getPackageName());
                jsonStringer.key("TotalBytes").value(appInfo.getTotalBytes());
                jsonStringer.key("IsInMarketList").value(appInfo.getIsWhiteList());
                jsonStringer.key("Uid").value(appInfo.getUid());

                jsonStringer.endObject();
            }
            jsonStringer.endArray();

            // Closes NetworkTraffic, then the wrapper object, then the input_datas array, in
            // reverse order of opening.
            jsonStringer.endObject() //NetworkTraffic end
                    .endObject() //input_datas object end
                    .endArray(); //input_datas array end

            jsonStringer.endObject(); //first layer end
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStringer.toString();
    }

    public ApplicationTrafficInfo[] getApplicationInfos () {

        return this.mAppInfos;
    }

    public boolean isOutputCodeError () {
        // Treats both 0 (the unset OUTPUT_CODE_ERROR) and -3 as errors.
        return (mOutputCode == OUTPUT_CODE_ERROR) || (mOutputCode == OUTPUT_CODE_ERROR_NO_DATA);
    }

    public String getRawData () {
        return this.mRawData;
    }

    /**
     * Null unless the snapshot came from a parsed response that carried limit info.
     */
    public NetworkTrafficLimit getTrafficLimitInfo () {
        return mNetworkTrafficLimit;
    }

    public String getDeviceId () {
        return mDeviceId;
    }

    public long getBackupTimeMillis () {
        return mBackupTimeMillis;
    }

    public long getTotalBytes () {
        return mTotalBytes;
    }

    public long getTotalNonMarketBytes () {
        return mTotalNonMarketBytes;
    }
}
