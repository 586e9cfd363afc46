/*
 * Turns search-result JSON into Album objects with Gson and keeps only albums whose territory list
 * contains "TW". parsingAlbum walks a JSON array, re-serializes each element, hands it to
 * getAlbum, and filters the result with isTwTerritory.
 */
package com.tortafen.tool.music.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Album {
    @SerializedName("name")
    private String mName;

    @SerializedName("url")
    private String mUrl;
    @SerializedName("available_territories")
    private String [] mAvailableTerritories;
    @SerializedName("artist")
    private Artist mArtist;

    @SerializedName("id")
    private String mAlbumId;

    /**
     * Expects a bare JSON array string. A JSONException, such as one from a non-array input, is
     * logged and the albums collected so far are returned, so the result is never null but may be
     * empty or partial.
     */
    public static ArrayList<Album> parsingAlbum(String json){
        ArrayList<Album> albums = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i ++){
                Album album = getAlbum(jsonArray.getJSONObject(i).toString());
                if(album.isTwTerritory()){
                    albums.add(album);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albums;
    }

    public boolean isTwTerritory(){
        // A missing or empty territory list counts as unavailable. The match below is exact and
        // case-sensitive, so "tw" fails.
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

    public static Album getAlbum(String json){
        return new GsonBuilder().create().fromJson(json, Album.class);
    }

    public String getAlbumName() {
        return mName;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public Artist getArtist() {
        return mArtist;
    }
}
