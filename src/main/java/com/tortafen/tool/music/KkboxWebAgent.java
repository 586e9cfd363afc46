/*
 * Turns a request made of singer, album, song name and category into an ordered track list by
 * chaining web searches through WebAgent. getTracks picks one search path from which fields are
 * non-empty. Each path finds one artist, album or track, fetches a whole list by id, and throws
 * KkboxWebAgentException when a step yields null or nothing. Helper picks matches and reorders
 * results so the chosen track comes first.
 */
package com.tortafen.tool.music;

import com.DebugHelper;
import com.tortafen.tool.music.model.Album;
import com.tortafen.tool.music.model.Artist;
import com.tortafen.tool.music.model.TopTrack;
import com.tortafen.tool.music.model.Track;
import com.tortafen.tool.music.web.WebAgent;

import java.util.ArrayList;

public class KkboxWebAgent {

    private static final String TAG = "KkboxWebAgent";

    /**
     * Only one path runs; the flags are mutually exclusive because each needs a distinct set of
     * non-empty fields. A non-empty category fails every flag, so it always leads to
     * getTracksByAll. Example: singer "X", album "", song "Y", category null sets only
     * noSingerAndCategoryOnly.
     */
    public static ArrayList<Track> getTracks(String authKey, String singer, String album, String songName, String category) throws KkboxWebAgentException {

        // True when only singer is non-empty.
        boolean noAlbumOnly = Helper.isNullOrEmpty(album)
                && !Helper.isNullOrEmpty(singer)
                && Helper.isNullOrEmpty(songName)
                && Helper.isNullOrEmpty(category);
        // True when only album is non-empty.
        boolean noSingerOnly = Helper.isNullOrEmpty(singer)
                && !Helper.isNullOrEmpty(album)
                && Helper.isNullOrEmpty(songName)
                && Helper.isNullOrEmpty(category);
        // True when only song name is non-empty.
        boolean noSongNameOnly = !Helper.isNullOrEmpty(songName)
                && Helper.isNullOrEmpty(album)
                && Helper.isNullOrEmpty(singer)
                && Helper.isNullOrEmpty(category);
        // True when singer and album are set but song name and category are empty.
        boolean noCategoryOnly = Helper.isNullOrEmpty(category)
                && !Helper.isNullOrEmpty(album)
                && !Helper.isNullOrEmpty(singer)
                && Helper.isNullOrEmpty(songName);
        boolean noSingerAndCategoryOnly = Helper.isNullOrEmpty(category)
                && Helper.isNullOrEmpty(album)
                && !Helper.isNullOrEmpty(singer)
                && !Helper.isNullOrEmpty(songName);
        boolean noSongNameAndCategoryOnly = Helper.isNullOrEmpty(category)
                && !Helper.isNullOrEmpty(album)
                && Helper.isNullOrEmpty(singer)
                && !Helper.isNullOrEmpty(songName);


        if (noSingerOnly)
            return getTracksByAlbum(authKey, album);

        if (noAlbumOnly)
            return getTopTracksBySinger(authKey, singer);

        if (noSongNameOnly)
            return getTracksBySongName(authKey, songName);

        if (noCategoryOnly)
            return getTracksBySingerAndAlbumName(authKey, singer, album);

        if (noSingerAndCategoryOnly)
            return getTracksBySingerAndSongName(authKey, singer, songName);

        if (noSongNameAndCategoryOnly)
            return getTracksByAlbumAndSongName(authKey, album, songName);

        // Reached by any other combination, such as all three of singer, album and song set, or a
        // set category.
        return getTracksByAll(authKey, singer, album, songName);
    }

    /**
     * [Path] -> SearchByArtistName -> SearchTopTracksByArtistId
     */
    // i.e 我要聽五月天的歌
    private static ArrayList<Track> getTopTracksBySinger(String authKey, String singer) throws KkboxWebAgentException {

        // Only the first artist hit is used.
        ArrayList<Artist> artistList = WebAgent.searchByArtistName(authKey, singer);
        if (artistList == null || artistList.size() == 0) {
            throw new KkboxWebAgentException("Artist result is null or empty.");
        }

        String artistId = artistList.get(0).getArtistId();
        ArrayList<TopTrack> topTrackList = WebAgent.searchTopTracksByArtistId(authKey, artistId);
        // An empty top-track list is still converted and returned; only null is refused.
        if (topTrackList == null) {
            throw new KkboxWebAgentException("WebAgent.searchTopTracksByArtistId is null.");
        }

        return TopTrack.toTracks(topTrackList);
    }

    /**
     * [Path] -> SearchBySongName -> SearchByAlbumId
     */
    //  i.e 我要聽 禮物
    private static ArrayList<Track> getTracksBySongName(String authKey, String songName) throws KkboxWebAgentException {

        // The first song-name hit decides which album is loaded.
        ArrayList<Track> tracks = WebAgent.searchBySongName(authKey, songName);
        if (tracks == null || tracks.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchBySongName is null or empty");
        }

        // a. find first track object by song name
        Track foundTrack = tracks.get(0);
        if (foundTrack == null) {
            throw new KkboxWebAgentException("First track is null");
        }

        // b. find tracks by album Id.
        ArrayList<Track> albumTracks = WebAgent.searchByAlbumId(authKey, foundTrack.getAlbum().getAlbumId());
        if (albumTracks == null || albumTracks.isEmpty()) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null or empty.");
        }

        // Finds the hit in the album list by name prefix; if none matches, the null passed in
        // leaves the album order unchanged.
        return Helper.sortTrackListByFoundTrack(albumTracks, Helper.findTrackBySongName(albumTracks, foundTrack.getTrackName()));
    }

    /**
     * [Path] -> SearchByArtistName -> SearchByArtistId -> SearchByAlbumId
     */
    private static ArrayList<Track> getTracksBySinger(String authKey, String singer) throws KkboxWebAgentException {

        // a. find artist object from name.
        ArrayList<Artist> artistList = WebAgent.searchByArtistName(authKey, singer);
        if (artistList == null || artistList.size() == 0) {
            throw new KkboxWebAgentException("Artist result is null or empty.");
        }

        // b. find artist albums from artist id.
        Artist artist = artistList.get(0);
        if (artist == null) {
            throw new KkboxWebAgentException("First artist is null.");
        }

        // Lists the albums of the first matching artist.
        ArrayList<Album> albumList = WebAgent.searchByArtistId(authKey, artist.getArtistId());
        if (albumList == null || albumList.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchByArtistId is null or empty.");
        }

        // c. randomly pick one album.
        Album album = Helper.getRandomizeAlbum(albumList);
        if (album == null) {
            throw new KkboxWebAgentException("Album is null.");
        }

        // d. find tracks by album Id.
        String albumId = album.getAlbumId();
        DebugHelper.debugLog(TAG, "getTracksBySinger,albumId=" + albumId);
        DebugHelper.debugLog(TAG, "getTracksBySinger,albumName=" + album.getAlbumName());
        ArrayList<Track> tracks = WebAgent.searchByAlbumId(authKey, albumId);
        if (tracks == null) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null.");
        }

        return tracks;
    }

    /**
     * [Path] -> SearchByAlbumName -> SearchByAlbumId
     */
    // i.e 我要聽 十二樓星球他們的 新的心跳。
    private static ArrayList<Track> getTracksBySingerAndAlbumName(String authKey, String singer, String albumName) throws KkboxWebAgentException {

        // a. find albums by name.
        ArrayList<Album> albumList = WebAgent.searchByAlbumName(authKey, albumName);
        if (albumList == null || albumList.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumName is null or empty");
        }

        // b. find album by singer.
        Album foundAlbum = Helper.findAlbumBySinger(albumList, singer);
        if (foundAlbum == null) {
            foundAlbum = albumList.get(0);
        }

        if (foundAlbum == null) {
            throw new KkboxWebAgentException("FoundAlbum is null");
        }

        // c. find tracks by album id.
        ArrayList<Track> albumTracks = WebAgent.searchByAlbumId(authKey, foundAlbum.getAlbumId());

        // Returned as searchByAlbumId gave it, with no null or empty check.
        return albumTracks;
    }

    /**
     * [Path] -> SearchBySongName -> SearchByAlbumId
     */
    // i.e 我要聽 王耀慶的心酸。
    private static ArrayList<Track> getTracksBySingerAndSongName(String authKey, String singerName, String name) throws KkboxWebAgentException {

        // a. find tracks by song name
        ArrayList<Track> tracks = WebAgent.searchBySongName(authKey, name);
        if (tracks == null || tracks.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchBySongName is null or empty.");
        }

        // b. find exactly one track from the result so far.
        Track foundTrack = Helper.findTrackBySingerName(tracks, singerName);
        if (foundTrack == null) {
            foundTrack = tracks.get(0);
        }

        // c. find tracks by album Id.
        ArrayList<Track> albumTracks = WebAgent.searchByAlbumId(authKey, foundTrack.getAlbum().getAlbumId());
        if (albumTracks == null || albumTracks.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null or empty.");
        }
        // Puts the chosen track first; throws if its id is not in the album list.
        return Helper.findTrackThenMoveToFirstPosition(albumTracks, foundTrack.getTrackId());
    }


    /**
     * [Path] -> SearchBySongName -> SearchByAlbumId
     */
    // i.e 我要聽 vacation的 yellow。
    private static ArrayList<Track> getTracksByAlbumAndSongName(String authKey, String albumName, String name) throws KkboxWebAgentException {

        // a. find tracks by song name
        ArrayList<Track> tracks = WebAgent.searchBySongName(authKey, name);
        if (tracks == null || tracks.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchBySongName is null or empty");
        }

        // b. find exactly one track from the result so far.
        Track foundTrack = Helper.findTrackByAlbumName(tracks, albumName);
        foundTrack = foundTrack != null ? foundTrack : tracks.get(0);
        if (foundTrack == null) {
            throw new KkboxWebAgentException("First track is null");
        }

        // c. find tracks by album Id.
        ArrayList<Track> albumTracks = WebAgent.searchByAlbumId(authKey, foundTrack.getAlbum().getAlbumId());
        if (albumTracks == null || albumTracks.isEmpty()) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null or empty.");
        }

        return Helper.findTrackThenMoveToFirstPosition(albumTracks, foundTrack.getTrackId());
    }

    /**
     * [Path] -> SearchBySongName -> SearchByAlbumId
     */
    private static ArrayList<Track> getTracksByAll(String authKey, String singer, String album, String songName) throws KkboxWebAgentException {

        // a. find tracks by song name.
        ArrayList<Track> tracks = WebAgent.searchBySongName(authKey, songName);
        if (tracks == null || tracks.size() == 0) {
            throw new KkboxWebAgentException("WebAgent.searchBySongName is null or empty");
        }

        // b. find exactly one track from the result so far by album, then by singer.
        Track foundTrack = album != null ? Helper.findTrackByAlbumName(tracks, album) : null;
        if (foundTrack == null) {
            foundTrack = Helper.findTrackBySingerName(tracks, singer);
        }

        // Falls back to the first hit when neither album nor singer matched.
        foundTrack = foundTrack != null ? foundTrack : tracks.get(0);

        // c. find tracks by album id
        if (foundTrack.getAlbum() == null)
            throw new KkboxWebAgentException("FoundTrack album is null.");

        ArrayList<Track> albumTracks = WebAgent.searchByAlbumId(authKey, foundTrack.getAlbum().getAlbumId());
        // An empty album list still reaches the reorder step, which throws because the id cannot
        // be found.
        if (albumTracks == null)
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null.");
        return Helper.findTrackThenMoveToFirstPosition(albumTracks, foundTrack.getTrackId());
    }

    /**
     * [Path] -> SearchByAlbumName -> SearchByAlbumId
     */
    // i.e 我要聽 [求婚巨星]那首 演員
    private static ArrayList<Track> getTracksByAlbum(String authKey, String albumName) throws KkboxWebAgentException {

        ArrayList<Album> albums = WebAgent.searchByAlbumName(authKey, albumName);
        if (albums == null || albums.size() == 0) {
            throw new KkboxWebAgentException("Album result is null or empty");
        }

        // Only the first album hit is used.
        Album foundAlbum = albums.get(0);
        if (foundAlbum == null) {
            throw new KkboxWebAgentException("First Artist is null.");
        }

        // get tracks by album Id.
        ArrayList<Track> tracks = WebAgent.searchByAlbumId(authKey, foundAlbum.getAlbumId());
        // An empty track list is returned as is; only null throws.
        if (tracks == null) {
            throw new KkboxWebAgentException("WebAgent.searchByAlbumId is null");
        }
        return tracks;
    }

    public static class Helper {
        /**
         * Null and "" both count as missing fields in getTracks.
         */
        private static boolean isNullOrEmpty(String object) {
            return object == null || object.isEmpty();
        }

        /**
         * Needs a non-empty list; callers check this before calling.
         */
        private static Album getRandomizeAlbum(ArrayList<Album> albums) {
            // generate index from 0 (inclusive) to max (exclusive).
            int max = albums.size();
            // Math.random is in [0, 1), so the index stays below size. Example: size 3, random
            // 0.99 gives 2.97, cast to 2.
            int index = (int) ((Math.random()) * max);
            return albums.get(index);
        }

        /**
         * Returns the first non-null track, in list order, whose name starts with songName, or
         * null.
         */
        private static Track findTrackBySongName(ArrayList<Track> tracks, String songName) {

            for (Track track : tracks) {
                if (track == null)
                    continue;

                if (track.getTrackName().startsWith(songName))
                    return track;
            }
            return null;
        }

        /**
         * Skips tracks missing an album or artist; the first prefix match on the artist name wins.
         */
        private static Track findTrackBySingerName(ArrayList<Track> tracks, String singerName) {
            for (Track track : tracks) {
                if (track == null) continue;

                Album album = track.getAlbum();
                if (album == null) continue;

                Artist artist = album.getArtist();
                if (artist == null)
                    continue;

                if (artist.getName().startsWith(singerName))
                    return track;
            }
            return null;
        }

        /**
         * Unlike the track finders, this compares the full name with equals, not a prefix.
         */
        private static Album findAlbumBySinger(ArrayList<Album> albums, String artistName) {

            for (Album album : albums) {
                if (album == null || album.getArtist() == null)
                    continue;

                if (album.getArtist().getName().equals(artistName))
                    return album;
            }
            return null;
        }

        private static Track findTrackByAlbumName(ArrayList<Track> tracks, String albumName) {

            for (Track track : tracks) {
                if (track == null)
                    continue;

                Album album = track.getAlbum();
                if (album == null)
                    continue;

                if (album.getAlbumName().startsWith(albumName))
                    return track;
            }
            return null;
        }

        /**
         * Compares ids with equals and returns the first match, or null.
         */
        private static Track findTrackByTrackId(ArrayList<Track> tracks, String trackId) {

            for (Track track : tracks) {
                if (track.getTrackId().equals(trackId))
                    return track;
            }
            return null;
        }

        /**
         * Fails instead of returning the list unchanged when the id is absent.
         */
        private static ArrayList<Track> findTrackThenMoveToFirstPosition(ArrayList<Track> tracks, String trackId) throws KkboxWebAgentException {

            Track foundTrack = Helper.findTrackByTrackId(tracks, trackId);
            if (foundTrack == null) {
                throw new KkboxWebAgentException("Helper.findTrackByTrackId(),foundTrack is null.");
            }

            return sortTrackListByFoundTrack(tracks, foundTrack);
        }

        /**
         * Changes the given list in place and returns that same list; a null foundTrack leaves it
         * as it was. Example: [A, B, C] with C found becomes [C, A, B].
         */
        public static ArrayList<Track> sortTrackListByFoundTrack(ArrayList<Track> tracks, Track foundTrack) {

            if (foundTrack != null) {
                // remove it from tracks, then add it to the first position in tracks.
                int trackIndex = findTrackIdIndexInTracks(tracks, foundTrack);
                // Removing before inserting keeps the track from showing up twice.
                tracks.remove(trackIndex);
                tracks.add(0, foundTrack);
            }

            return tracks;
        }

        /**
         * Matches by track id, not by reference.
         */
        private static int findTrackIdIndexInTracks(ArrayList<Track> tracks, Track foundTrack) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getTrackId().equals(foundTrack.getTrackId())) {
                    return i;
                }
            }
            // When no id matches, 0 is returned, so the caller removes the first element and puts
            // foundTrack in its place.
            return 0;
        }

        /**
         * Joins the ids with commas and no trailing comma: [a, b, c] gives "a,b,c", and an empty
         * list gives "".
         */
        public static String convertTracksToTrackIds(ArrayList<Track> tracks) throws KkboxWebAgentException {

            if (tracks == null)
                throw new KkboxWebAgentException("ConvertTracksToTrackIds, tracks is null.");

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < tracks.size(); i++) {
                String trackId = tracks.get(i).getTrackId();
                // A comma follows every id except the last.
                if (i < tracks.size() - 1) {
                    sb.append(trackId).append(",");
                } else {
                    sb.append(trackId);
                }
            }

            return sb.toString();
        }
    }
}
