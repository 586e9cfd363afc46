/*
 * Gson model for tracks from search and album-track responses. parsingJson keeps a track when
 * either its album or its own territory list includes "TW". TopTrack.toTracks also builds
 * instances through the no-argument constructor and the setters.
 */
package com.tortafen.tool.music.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Track {

    @SerializedName("id")
    String mTrackId;

    @SerializedName("name")
    String mName;

    @SerializedName("track_number")
    int mTrackNumber;

    @SerializedName("album")
    Album mAlbum;

    @SerializedName("available_territories")
    private String [] mAvailableTerritories;

    /**
     * Used by TopTrack.toTracks; the fields stay null or 0 until the setters run.
     */
    public Track(){

    }

    /**
     * Takes a bare JSON array; on a JSONException the partial list is returned.
     */
    public static ArrayList<Track> parsingJson(String json){
        ArrayList<Track> tracks = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i ++){
                Track track = getTrack(jsonArray.getJSONObject(i).toString());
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
        // Album availability is checked first and wins, so a track with no territory list of its
        // own still passes if its album lists "TW".
        if(mAlbum != null) {
            if (mAlbum.isTwTerritory()) {
                return true;
            }
        }
        // Without a passing album, a null or empty list means the track is dropped.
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


    public static Track getTrack(String json){
        return new GsonBuilder().create().fromJson(json, Track.class);
    }

    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getTrackName() {
        return mName;
    }

    public Album getAlbum() {
        return mAlbum;
    }
}
