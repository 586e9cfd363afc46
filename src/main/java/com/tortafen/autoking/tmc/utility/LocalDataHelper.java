/*
 * Reads text files from the app assets and parses JSON into road-link records. getAssetsData
 * returns the raw file text, with "" when the file cannot be opened. getJSONData turns that text
 * into an array, and Convert2RoadLinkHashMap builds a map keyed by road name. Each failure step
 * turns into empty output rather than an exception.
 */
package com.tortafen.autoking.tmc.utility;

import android.content.Context;
import android.content.res.AssetManager;

import com.tortafen.autoking.tmc.model.WayLink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataHelper {

    public static JSONArray getJSONData(Context context, String jsonArrayData) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonArrayData);
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty array here makes getJSONObject(0) in Convert2RoadLinkHashMap throw
            // JSONException, which is caught there, so bad text yields an empty map.
            jsonArray = new JSONArray();// 準備空資料
        }
        return jsonArray;
    }

    public static Map<String, WayLink> Convert2RoadLinkHashMap(Context context, String jsonArrayData) {
        Map<String, WayLink> wayLinkMap = new HashMap<String, WayLink>();
        try {
            JSONArray jsonArray = getJSONData(context, jsonArrayData);
            // Only the first element of the top-level array is read, and it must hold a
            // "Road_Link" array.
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            if (jsonObject != null) {
                JSONArray wayLinkJsonArray = jsonObject.getJSONArray("Road_Link");
                for (int idx = 0; idx < wayLinkJsonArray.length(); idx++) {
                    WayLink wayLink = new WayLink(wayLinkJsonArray.getJSONObject(idx));
                    // If two links share a road name, the later one replaces the earlier.
                    wayLinkMap.put(wayLink.getRoadName(), wayLink);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wayLinkMap;
    }

    public static String getAssetsData(Context ctx, String FileName) {
        AssetManager am = ctx.getAssets();
        InputStream is = null;
        try {
            is = am.open(FileName);
        } catch (IOException e) {
            e.printStackTrace();
            // "" later fails JSON parsing, so an unopenable asset ends up as an empty map.
            return "";// 無法開啟，讓之後判定錯誤
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int in = 0;
            while ((in = is.read()) != -1) {
                baos.write(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes are decoded with the platform default charset. If a read error occurs midway, the
        // bytes read so far are still returned.
        String result = new String(baos.toByteArray());
        try {

            is.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
