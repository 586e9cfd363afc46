package com.kkbox;

// Registered with the KKBOX app's playback service, which calls it from its binder threads.
interface IKKBOXPlaybackServiceListener {
    void onInitialized();
    void onPlaybackStatusChanged(int playStatus);
    void onPlaybackCompleted();
    void onPlaybackStarted();
    void onClientPlaylistsDataChanged();
    void onLoginSuccess(int timestamp);
    void onLoginFail(int cause);
    void onRequestPermissionGranted();
    void onRequestPermissionDenied();
}
