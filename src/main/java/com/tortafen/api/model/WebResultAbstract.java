package com.tortafen.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of the web agents' answers {"output_code", "output_msg", "output_data"}.
 * output_data goes to parsingData(JSONArray) (an object is wrapped in an array) when the
 * constructor is told the data is an array, else to parsingData(JSONObject). No (or an empty)
 * answer gives result code -99, an answer that is not JSON -1.
 */
public abstract class WebResultAbstract {

    public static final String JSON_KEY_OUTPUT_CODE = "output_code";
    public static final String JSON_KEY_OUTPUT_MSG = "output_msg";
    public static final String JSON_KEY_OUTPUT_DATA = "output_data";
    public static final int RESULT_CODE_NULL = -99;
    public static final int RESULT_CODE_FORMAT_ERROR = -1;

    /**
     * Stays -99 when there is no answer at all.
     */
    protected int mResultCode = RESULT_CODE_NULL;
    protected String mErrorMsg = "";
    private String mOriginJsonString;

    /** An empty result (code -99), for subclasses filled another way. */
    protected WebResultAbstract() {
    }

    public WebResultAbstract(String webResultContent, boolean isDataArray) {
        // Kept before the empty check, so an empty answer gives "" here, a null one null.
        mOriginJsonString = webResultContent;
        if (webResultContent == null || webResultContent.isEmpty()) {
            return;
        }
        try {
            // Only text that is not a JSON object reaches this catch and becomes -1.
            parse(new JSONObject(webResultContent), isDataArray);
        } catch (JSONException e) {
            e.printStackTrace();
            mResultCode = RESULT_CODE_FORMAT_ERROR;
        }
    }

    public WebResultAbstract(JSONObject webResultObj, boolean isDataArray) {
        if (webResultObj == null) {
            // A null object leaves code -99 and the original string null.
            return;
        }
        mOriginJsonString = webResultObj.toString();
        parse(webResultObj, isDataArray);
    }

    private void parse(JSONObject resultObj, boolean isDataArray) {
        // Missing or non-numeric output_code gives -1; a numeric string such as "1" is read as 1.
        mResultCode = resultObj.optInt(JSON_KEY_OUTPUT_CODE, RESULT_CODE_FORMAT_ERROR);
        // optString gives "" when the key is missing.
        mErrorMsg = resultObj.optString(JSON_KEY_OUTPUT_MSG);

        // At most one of these two is non-null, by the type of output_data.
        JSONArray dataArray = resultObj.optJSONArray(JSON_KEY_OUTPUT_DATA);
        JSONObject dataObj = resultObj.optJSONObject(JSON_KEY_OUTPUT_DATA);
        if (isDataArray) {
            if (dataArray == null && dataObj != null) {
                // A single object becomes a one-element array, so array parsers see one shape.
                dataArray = new JSONArray().put(dataObj);
            }
            if (dataArray != null) {
                // With no output_data the parser is never called, and subclass fields keep their
                // defaults.
                parsingData(dataArray);
            }
        } else {
            if (dataObj == null && dataArray != null) {
                // Only the first element is used; a non-object first element gives no data.
                dataObj = dataArray.optJSONObject(0);
            }
            if (dataObj != null) {
                parsingData(dataObj);
            }
        }
    }

    public abstract void parsingData(JSONObject rtnObject);

    public abstract void parsingData(JSONArray dataArray);

    public int getResultCode() {
        return mResultCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getResultMessage() {
        return mErrorMsg;
    }

    public boolean isSuccess() {
        // Only code 1 is success; -1, -99 and every other code are failures.
        return mResultCode == 1;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    /** The answer as received, or null when there was none. */
    public String getOriginJsonString() {
        return mOriginJsonString;
    }

    /** True if the key is there and not JSON null. */
    public static boolean checkObjNotEmpty(JSONObject jObj, String key) {
        // A key holding JSON null counts as empty, like a missing key.
        return jObj != null && jObj.has(key) && !jObj.isNull(key);
    }
}
