/*
 * Static facade over WebService for the catalogue API. It fetches and caches an access token,
 * builds "v1.1" request paths pinned to territory TW, and parses the responses into model lists.
 * Callers get a token from getKkboxToken first and pass it to each search method. Failures come
 * back as null instead of exceptions, while an empty list means the request worked but nothing
 * passed the "TW" filter.
 */
package com.tortafen.tool.music.web;

import com.tortafen.tool.music.model.Album;
import com.tortafen.tool.music.model.Artist;
import com.tortafen.tool.music.model.AuthToken;
import com.tortafen.tool.music.model.TopTrack;
import com.tortafen.tool.music.model.Track;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAgent {
    /**
     * Cached for the whole process; it stays null until a token request succeeds.
     */
    private static String mToken;

    public static String getKkboxToken() throws NullPointerException {
        // The token is fetched lazily. If the request or the parsing fails, the exception is
        // logged, the field stays null, and the next call tries again.
        if(mToken == null) {
            try {
                mToken =
                        AuthToken.getAuthToken(WebService.getResponseAuth("grant_type=client_credentials&scope=all", "oauth2/token")).getAccessToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       return mToken;
    }

    public static ArrayList<Artist> searchByArtistName(String token, String artistName){
        // The query text is URL-encoded so that spaces or "&" in a name can't break the query
        // string.
        String response = getResponse("v1.1/search?q="+encodeQuery(artistName)+"&type=artist&territory=TW",token);
        return Artist.parsingJson(response);
    }

    public static ArrayList<Album> searchByAlbumName(String token, String albumName){
        String response = getResponse("v1.1/search?q="+encodeQuery(albumName)+"&type=album&territory=TW",token);
        JSONArray jsonArray = null;
        try {
            JSONObject object = new JSONObject(response);
            // Search responses nest their results under "albums" and then "data".
            jsonArray = object.getJSONObject("albums").getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Any JSONException or NullPointerException above leaves jsonArray null. The caller then
        // gets null, which tells a failure apart from an empty match list.
        if(jsonArray == null){
            return null;
        }

        return Album.parsingAlbum(jsonArray.toString());
    }

    public static ArrayList<Track> searchBySongName(String token, String songName){
        String response = getResponse("v1.1/search?q="+encodeQuery(songName)+"&type=track&territory=TW",token);
        JSONArray jsonArray = null;
        try {
            JSONObject object = new JSONObject(response);
            jsonArray = object.getJSONObject("tracks").getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        if(jsonArray == null){
            return null;
        }

        return Track.parsingJson(jsonArray.toString());
    }

    public static ArrayList<TopTrack> searchTopTracksByArtistId(String token, String artistId){
        String response = getResponse("v1.1/artists/"+artistId+"/top-tracks?territory=TW",token);
        if(response == null){
            return null;
        }
        // The whole body is passed on, because TopTrack.parsingJson looks up "data" itself.
        return TopTrack.parsingJson(response);
    }

    public static ArrayList<Album> searchByArtistId(String token, String artistId){
        String response = getResponse("v1.1/artists/"+artistId+"/albums?territory=TW",token);
        JSONArray jsonArray = null;
        try {
            JSONObject object = new JSONObject(response);
            // Artist and album listings put "data" at the top level, unlike search results.
            jsonArray = object.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        if(jsonArray == null){
            return null;
        }

        return Album.parsingAlbum(jsonArray.toString());
    }

    public static ArrayList<Track> searchByAlbumId(String token, String albumId){
        String response = getResponse("v1.1/albums/"+albumId+"/tracks?territory=TW",token);
        JSONArray jsonArray = null;
        try {
            JSONObject object = new JSONObject(response);
            jsonArray = object.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        if(jsonArray == null){
            return null;
        }

        return Track.parsingJson(jsonArray.toString());
    }

    /**
     * Any exception from WebService.getResponse is logged and turned into null, which each caller
     * has to handle.
     */
    private static String getResponse(String path, String token){
        String content = null;
        try {
            content = WebService.getResponse(path, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * For example, "a b&c" becomes "a+b%26c". UTF-8 is always supported by the JVM, so the wrapped
     * exception is not expected in practice.
     */
    private static String encodeQuery(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
