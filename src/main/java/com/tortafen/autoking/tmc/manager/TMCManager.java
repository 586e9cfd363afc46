/*
 * Turns spoken traffic queries into direction codes and full road names, and defines the
 * direction, road-class and congestion-level constants that KMPTNode uses to pick traffic icons.
 * getVoiceDirection scans a query for direction keywords. replaceAbbrToCompleteName swaps the
 * first recognised road alias for its full name, then converts Chinese numerals to digits through
 * replaceChineseToNumber. switchDirectionType steps a direction code through a fixed cycle; every
 * member is static and no state is kept between calls.
 */
package com.tortafen.autoking.tmc.manager;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.utility.DebugHelper;

import java.util.HashMap;
import java.util.Set;

public class TMCManager
{
    public static final String TAG = "TMCManager";

    /**
     * 北上
     * */
    public static final int SOUTH_TYPE = 0;
    /**
     * 南下
     * */
    public static final int NORTH_TYPE = 1;
    /**
     * Returned by getVoiceDirection when no direction keyword is found, and the starting point of
     * the cycle in switchDirectionType.
     */
    public static final int TWOWAY_TYPE = 2;
    public static final String NORTH_AND_SOUTH = "NS";
    public static final String EAST_AND_WEST = "ES";
    /**
     * 西向
     */
    public static final int WEST_TYPE = SOUTH_TYPE;
    /**
     * 東向
     */
    public static final int EAST_TYPE = NORTH_TYPE;
    //--------------------------------------------
    public static final int SPEEDWAY = 1;
    /**
     * Passed to KMPTNode.getSpeedResId as roadClass, where any value other than HIGHWAY gets the
     * speedway thresholds.
     */
    public static final int HIGHWAY = 0;
    //-------------------------------------------
    public static final int LEVEL_GREY = 0;
    /**
     * With LEVEL_GREY above, these are the levels returned by KMPTNode's level methods; grey is
     * picked only for negative speeds.
     */
    public static final int LEVEL_RED = 1;
    public static final int LEVEL_YELLOW = 2;
    public static final int LEVEL_ORANGE = 3;
    public static final int LEVEL_GREEN = 4;

    /**
     * Returns WEST_TYPE (0), EAST_TYPE (1) or TWOWAY_TYPE (2); a null context or empty query gives
     * TWOWAY_TYPE without any toast.
     */
    public static int getVoiceDirection(Context context, String strQuery)
    {
        if (context == null || !UtilityApi.checkStringNotEmpty(strQuery)) {
            return TWOWAY_TYPE;
        }

        // Keywords are tested in a fixed order and the first hit wins, so a query holding both 南下
        // and 西向 yields EAST_TYPE.
        if (strQuery.contains("北上")) {
            //北上-> 西向
            if (DebugHelper.checkOpen()) {
                // The toast only appears while DebugHelper.checkOpen() is true; the return value
                // is the same either way.
                UtilityApi.showToast(context, "聲控-北上");
            }
            return WEST_TYPE;
        } else if (strQuery.contains("南下")) {
            //南下->東向
            if (DebugHelper.checkOpen()) {
                UtilityApi.showToast(context, "聲控-南下");
            }
            return EAST_TYPE;
        } else if (strQuery.contains("東向")) {
            if (DebugHelper.checkOpen()) {
                UtilityApi.showToast(context, "聲控-東向");
            }
            return EAST_TYPE;
        } else if (strQuery.contains("西向")) {
            if (DebugHelper.checkOpen()) {
                UtilityApi.showToast(context, "聲控-西向");
            }
            return WEST_TYPE;
        } else {
            if (DebugHelper.checkOpen()) {
                UtilityApi.showToast(context, "聲控-雙向");
            }
            return TWOWAY_TYPE;
        }
    }

    /**
    將縮寫替換成全名*/
    public static String replaceAbbrToCompleteName(Context context, String strQuery)
    {
        // The alias map is rebuilt from string-array resources on every call, and context is used
        // without a null check, so callers must pass a live context.
        if (UtilityApi.checkStringNotEmpty(strQuery)) {
            HashMap<String, String[]> highwayNameMap = new HashMap<>();
            highwayNameMap.put("國道1號", context.getResources().getStringArray(R.array.voice_cmd_highway_n1));
            highwayNameMap.put("汐五高架", context.getResources().getStringArray(R.array.voice_cmd_highway_n1h));
            highwayNameMap.put("國道2號", context.getResources().getStringArray(R.array.voice_cmd_highway_n2));
            highwayNameMap.put("國道3號", context.getResources().getStringArray(R.array.voice_cmd_highway_n3));
            highwayNameMap.put("國道3號甲", context.getResources().getStringArray(R.array.voice_cmd_highway_n3a));
            highwayNameMap.put("國道4號", context.getResources().getStringArray(R.array.voice_cmd_highway_n4));
            highwayNameMap.put("國道5號", context.getResources().getStringArray(R.array.voice_cmd_highway_n5));
            highwayNameMap.put("國道6號", context.getResources().getStringArray(R.array.voice_cmd_highway_n6));
            highwayNameMap.put("國道8號", context.getResources().getStringArray(R.array.voice_cmd_highway_n8));
            highwayNameMap.put("國道10號", context.getResources().getStringArray(R.array.voice_cmd_highway_n10));
            highwayNameMap.put("快速公路", context.getResources().getStringArray(R.array.voice_cmd_speedway_f));

            Set<String> keys = highwayNameMap.keySet();
            // HashMap iteration order is unspecified, so if aliases of several keys occur in one
            // query, which key is used is not fixed.
            for (String key : keys) {
                String[] voices = highwayNameMap.get(key);
                for (String aVoice : voices) {
                    if (strQuery.contains(aVoice)) {
                        // Every occurrence of the matched alias is replaced, and only that alias;
                        // aliases of other keys are left in the text.
                        String replaceName = strQuery.replace(aVoice, key);

                        return replaceChineseToNumber(replaceName);
                    }
                }
            }
        }
        // Reached when the query is empty or no alias of any key occurs in it.
        return null;
    }

    /**
    將中文數字換成數字*/
    private static String replaceChineseToNumber(String strQuery)
    {
        // Traces: 二十三 loses the middle 十 and becomes 23; 二十 becomes 20; 十三 becomes 13; a lone 十
        // falls through to the 10 rule.
        String strReplace = null;
        if (UtilityApi.checkStringNotEmpty(strQuery)) {
            // compound numbers first, so their digits are not replaced one by one
            strReplace = strQuery.replaceAll("(?<=[一二三四五六七八九])十(?=[一二三四五六七八九])", "");
            strReplace = strReplace.replaceAll("(?<=[一二三四五六七八九])十", "0");
            strReplace = strReplace.replaceAll("十(?=[一二三四五六七八九])", "1");
            strReplace = strReplace.replace("十一", "11");
            strReplace = strReplace.replace("十二", "12");
            strReplace = strReplace.replace("十三", "13");
            strReplace = strReplace.replace("十四", "14");
            strReplace = strReplace.replace("十五", "15");
            // Only a 十 with no digit character on either side is left at this point, as in 國道十號
            // becoming 國道10號.
            strReplace = strReplace.replace("十", "10");
            strReplace = strReplace.replace("一", "1");
            strReplace = strReplace.replace("二", "2");
            strReplace = strReplace.replace("三", "3");
            strReplace = strReplace.replace("四", "4");
            strReplace = strReplace.replace("五", "5");
            strReplace = strReplace.replace("六", "6");
            strReplace = strReplace.replace("七", "7");
            strReplace = strReplace.replace("八", "8");
            strReplace = strReplace.replace("九", "9");
        }
        return strReplace;
    }

    /**
     * 反向
     *
     * @param type old direction type
     * @return switched direction type
     */
    public static int switchDirectionType(int type)
    {
        // Cycle is TWOWAY to NORTH, NORTH to SOUTH, and SOUTH or any other value back to TWOWAY.
        if (type == TWOWAY_TYPE) {
            return NORTH_TYPE;
        } else if (type == NORTH_TYPE) {
            return SOUTH_TYPE;
        } else {
            return TWOWAY_TYPE;
        }
    }

}
