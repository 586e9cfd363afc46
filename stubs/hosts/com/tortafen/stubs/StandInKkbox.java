package com.tortafen.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.kkbox.IKKBOXPlaybackService;
import com.kkbox.IKKBOXPlaybackServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.BuildInMemberStatus;
import model.LoginStatus;

/**
 * Stands in for the KKBOX app's playback service (IKKBOXPlaybackService, package
 * com.skysoft.kkbox.android). It answers from what a test or the start command set on it: the
 * accounts it knows (password and paid-until time), whether it grants its permissions, the track
 * playing; and from what the app did: who logged in, whether the login was authorized.
 */
public class StandInKkbox extends Service {

    // Set by a test or the start command.
    public boolean initialized = true;
    public boolean grantsPermissions = true;
    public int playerStatus; // 1: playing
    public String trackName = "", artistName = "", albumPhotoUrl = "";
    public long duration, position;
    public int repeatMode;
    public boolean shuffle;

    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Integer> paidUntil = new HashMap<>();

    // What the app did.
    public String loggedInAccount;
    public final List<String> redeemed = new ArrayList<>();
    public boolean authorized;

    final RemoteCallbackList<IKKBOXPlaybackServiceListener> listeners = new RemoteCallbackList<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    /** An account KKBOX knows, paid until the given epoch second. */
    public void addAccount(String account, String password, int paidUntilEpochSeconds) {
        passwords.put(account, password);
        paidUntil.put(account, paidUntilEpochSeconds);
    }

    /** Someone logged in on the KKBOX app itself. */
    public void loginOnApp(String account, boolean authorized) {
        loggedInAccount = account;
        this.authorized = authorized;
    }

    interface Call {
        void on(IKKBOXPlaybackServiceListener listener) throws RemoteException;
    }

    /** Listeners are called later on the main thread, as a callback from another app arrives. */
    void notifyListeners(final Call call) {
        handler.post(() -> notifyNow(call));
    }

    void notifyNow(Call call) {
        int n = listeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                call.on(listeners.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        listeners.finishBroadcast();
    }

    static String domain(String account) {
        return account == null ? "" : account.substring(account.indexOf('@') + 1);
    }

    final IKKBOXPlaybackService.Stub binder = new IKKBOXPlaybackService.Stub() {
        public void registerCallback(IKKBOXPlaybackServiceListener listener) {
            listeners.register(listener);
        }

        public void unregisterCallback(IKKBOXPlaybackServiceListener listener) {
            listeners.unregister(listener);
        }

        public int isBuildInMember(String account) {
            if (!initialized) {
                return BuildInMemberStatus.KKBOX_IS_NOT_INITIALIZED;
            }
            if (loggedInAccount == null) {
                return BuildInMemberStatus.NOT_LOGIN;
            }
            if (loggedInAccount.equals(account)) {
                return BuildInMemberStatus.DEMO_MEMBER_LOGIN;
            }
            return domain(loggedInAccount).equals(domain(account))
                    ? BuildInMemberStatus.NOT_DEMO_MEMBER_LOGIN_DOMAIN_NAME_THE_SAME
                    : BuildInMemberStatus.NOT_DEMO_MEMBER_LOGIN_DOMAIN_NAME_DIFFERENT;
        }

        public int checkLoginStatus() {
            return loggedInAccount == null ? LoginStatus.NOT_LOGIN : authorized ? LoginStatus.LOGIN_AUTH : LoginStatus.LOGIN_UNAUTH;
        }

        public void loginAuthorized() {
            if (loggedInAccount != null) {
                authorized = true;
            }
        }

        public void requestPermissions() {
            notifyListeners(grantsPermissions
                    ? IKKBOXPlaybackServiceListener::onRequestPermissionGranted
                    : IKKBOXPlaybackServiceListener::onRequestPermissionDenied);
        }

        /** A known account with its password logs in (listeners get its paid-until time); else fails with cause 1. */
        public void login(String account, String password) {
            if (password != null && password.equals(passwords.get(account))) {
                loggedInAccount = account;
                authorized = true;
                final int until = paidUntil.get(account);
                notifyListeners(l -> l.onLoginSuccess(until));
            } else {
                notifyListeners(l -> l.onLoginFail(1));
            }
        }

        public void redeem(String serialNumber) {
            redeemed.add(serialNumber);
        }

        public int getPlayerStatus() {
            return playerStatus;
        }

        public long getCurrentDuration() {
            return duration;
        }

        public long getCurrentPosition() {
            return position;
        }

        public String getTrackName() {
            return trackName;
        }

        public String getArtistName() {
            return artistName;
        }

        public String getAlbumPhotoURL() {
            return albumPhotoUrl;
        }

        public int getRepeatMode() {
            return repeatMode;
        }

        public boolean getShuffleMode() {
            return shuffle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
