/*
 * Parses a top-tracks response into TopTrack objects and can convert them to Track. The response
 * is an object whose "data" array holds the tracks, and only tracks available in "TW" are kept.
 * Each element is re-serialized and parsed on its own by Gson.
 */
package com.tortafen.tool.music.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopTrack {

    @SerializedName("id")
    String mTrackId;

    @SerializedName("name")
    String mName;

    @SerializedName("available_territories")
    private String [] mAvailableTerritories;

    /**
     * A missing "data" key or a malformed body throws JSONException, which is logged. The list
     * built so far is returned, so the result is never null.
     */
    public static ArrayList<TopTrack> parsingJson(String json){
        ArrayList<TopTrack> tracks = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("data");
            for(int i = 0; i < jsonArray.length(); i ++){
                TopTrack track = getTrack(jsonArray.getJSONObject(i).toString());
                if(track.isTwTerritory()){
                    tracks.add(track);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tracks;
    }

    public boolean isTwTerritory(){
        // This is the same exact, case-sensitive "TW" test as in Album. Null entries are skipped,
        // and a null or empty list fails.
        if(mAvailableTerritories == null || mAvailableTerritories.length == 0){
            return false;
        }
        for(String territory : mAvailableTerritories){
            if(territory != null && territory.equals("TW")){
                return true;
            }
        }
        return false;
    }

    public static TopTrack getTrack(String json){
        return new GsonBuilder().create().fromJson(json, TopTrack.class);
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getTrackName() {
        return mName;
    }

    /**
     * Copies only the id and name, so album and territories stay null and isTwTerritory on each
     * resulting Track returns false. Empty input yields an empty list.
     */
    public static ArrayList<Track> toTracks(ArrayList<TopTrack> tops){
        ArrayList<Track> tracks = new ArrayList<>();
        for(int i = 0 ; i < tops.size(); i++){
            Track track = new Track();
            track.setName(tops.get(i).getTrackName());
            track.setTrackId(tops.get(i).getTrackId());
            tracks.add(track);
        }
        return tracks;
    }
}
