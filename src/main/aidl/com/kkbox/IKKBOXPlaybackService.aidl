package com.kkbox;

import com.kkbox.IKKBOXPlaybackServiceListener;

// The KKBOX app's playback service: login state, membership of an account, the playing track.
interface IKKBOXPlaybackService {
    void registerCallback(IKKBOXPlaybackServiceListener listener);
    void unregisterCallback(IKKBOXPlaybackServiceListener listener);
    int isBuildInMember(String account);
    int checkLoginStatus();
    void loginAuthorized();
    void requestPermissions();
    void login(String account, String password);
    void redeem(String serialNumber);
    int getPlayerStatus();
    long getCurrentDuration();
    long getCurrentPosition();
    String getTrackName();
    String getArtistName();
    String getAlbumPhotoURL();
    int getRepeatMode();
    boolean getShuffleMode();
}
