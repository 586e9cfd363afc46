/*
 * Holds a traffic allowance parsed from a server reply: a byte limit, start, deadline and server
 * time as longs, plus the raw JSON text. The constructors call parsing, which requires a non-empty
 * output_data array and reads its first entry through parsingWithoutOutputHeader.
 * createTrafficLimitWithoutOutputHeader reads an entry directly, without that wrapper. Missing
 * numeric fields become 0 through optLong.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTrafficLimit {
    long mLimitByte, mStartEpoch, mDeadLineEpoch, mServerTimeEpoch;
    String mJsonRawString;

    public NetworkTrafficLimit() {

    }

    /**
     * Parses before storing the raw text, so a failed parse throws and leaves no object. The
     * stored text is jsonObject.toString(), not the caller's original formatting.
     */
    public NetworkTrafficLimit(final JSONObject jsonObject) throws IllegalArgumentException, JSONException {
        parsing(jsonObject);
        mJsonRawString = jsonObject.toString();
    }

    public NetworkTrafficLimit(final String jsonString) throws IllegalArgumentException, JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        parsing(jsonObject);
        mJsonRawString = jsonString;
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it as yyyy/MM/dd in the
     * device's default time zone.
     */
    public static String getTimeFormatByEpochTime(final long timeParameter) {
        Date date = new Date(timeParameter);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        return dateFormat.format(date);
    }

    /**
     * The raw text is never set here, so getJsonRawData returns null. A null argument still throws
     * IllegalArgumentException out of this method.
     */
    public static NetworkTrafficLimit createTrafficLimitWithoutOutputHeader(final JSONObject jsonObject) {
        NetworkTrafficLimit networkTrafficLimit = new NetworkTrafficLimit();

        try {
            networkTrafficLimit.parsingWithoutOutputHeader(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return networkTrafficLimit;
    }

    public void parsing(final JSONObject jsonObject) throws IllegalArgumentException, JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException();
        }

        String output_code = jsonObject.optString("output_code");
        String output_msg = jsonObject.optString("output_msg");

        JSONArray output_data = jsonObject.optJSONArray("output_data");

        // A null or empty output_data is reported as an authentication failure rather than as a
        // parse error.
        if (isAuthFail(output_data)) {
            throw new JSONException("Auth fail : pass code invalidate.");
        }

        // Only the first element is read, and any further entries are ignored.
        JSONObject output_data_json = output_data.getJSONObject(0);
        parsingWithoutOutputHeader(output_data_json);
    }

    private boolean isAuthFail(final JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return true;
        }
        return false;
    }

    public void parsingWithoutOutputHeader(final JSONObject jsonObject) throws IllegalArgumentException, JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException();
        }

        mLimitByte = jsonObject.optLong("Limitbyte");
        mStartEpoch = jsonObject.optLong("StartEpoch");
        mDeadLineEpoch = jsonObject.optLong("DeadLineEpoch");
        mServerTimeEpoch = jsonObject.optLong("ServerTimeEpoch");
    }

    public boolean hasBuyAnyNetworkBytes() {
        // Example: Limitbyte 500 with DeadLineEpoch -1 gives false. If DeadLineEpoch is missing it
        // reads as 0, so the same limit then gives true.
        return mLimitByte != 0 && mDeadLineEpoch != -1;
    }

    public long getStartEpoch() {
        return mStartEpoch;
    }

    public long getDeadLineEpoch() {
        return mDeadLineEpoch;
    }

    public long getLimitBytes() {
        return mLimitByte;
    }

    public long getServerTimeEpoch() {
        return mServerTimeEpoch;
    }

    public String getJsonRawData() {
        return mJsonRawString;
    }
}
