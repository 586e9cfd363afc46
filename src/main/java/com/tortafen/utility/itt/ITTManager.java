/*
 * Plays a remote list of audio tracks from URLs given to operate, and keeps a media-style
 * notification whose buttons call back into the same object. A "get_play_list" URL only records
 * the current play id. An "open" URL is split on "&" into track ids, a key and decoded names, and
 * playback starts at that id's index in the list. Each play call prepares a MediaPlayer on a
 * worker thread. A generation counter, bumped by release, lets a newer request or a release throw
 * away a player that is still preparing. The receiver registered in the constructor maps
 * notification buttons to pause/resume, next, previous and release, and two sound broadcasts
 * change the volume.
 */
package com.tortafen.utility.itt;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.NotificationCompat;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.utility.itt.utility.AESToolLogin;
import com.tortafen.utility.itt.utility.NavikingConf;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One instance owns at most one MediaPlayer at a time, kept in mMediaPlayer, plus the parsed track
 * list it navigates.
 */
public class ITTManager {
    /**
     * Base URLs. The login URL takes the encrypted code as its query value, and getPlayUrl(int)
     * appends a built query to the play URL.
     */
    private final String ITT_LOGIN_URL = "https://www.ilisten.tw/project/naviking/login.do?code=";
    private final String ITT_PLAY_URL = "https://www.ilisten.tw/project/naviking/play.do?";
    private final String ITT_GET_PLAY_LIST = "https://www.ilisten.tw/project/naviking/get_play_list.do?";

    /**
     * These action strings serve both as intent-filter entries in the constructor and as the
     * actions of the PendingIntents in showNotification, so every notification button broadcasts
     * back into mITTBR.
     */
    private final String ITT_ACTION_STOP = "tortafen.itt.stop";
    private final String ITT_ACTION_NEXT = "tortafen.itt.next";
    private final String ITT_ACTION_PREVIOUS = "tortafen.itt.previous";
    private final String ITT_ACTION_DELETE = "tortafen.itt.delete";
    private final String CHANNEL_ID_IN_BACKGROUND = "tortafen_background";
    /**
     * Preference key. Once it is true, operate reports onComplete instead of onShowCaption.
     */
    private final static String HAS_ALARM = "itt_has_alarm";
    private final static String NOTIFICATION_CHANNEL_NAME_BACKGROUND = "ITT背景執行";
    /**
     * Fixed notification id, so each showNotification call replaces the same notification and
     * cancelNotification removes it.
     */
    private final int ITT_NTF_ID = 1399;

    /**
     * Sound broadcasts handled by doFadeInOut: play lowers this player's volume to 0.1 and stop
     * restores it to 1.0.
     */
    private static final String BR_ACTION_PLAY = "tortafen.engine.sound.play";
    private static final String BR_ACTION_STOP = "tortafen.engine.sound.stop";

    /**
     * Query tags are matched by substring and then removed with replace, leaving the value; for
     * example "key=abc" becomes "abc".
     */
    private final String TAG_TID = "tid=";
    private final String TAG_KEY = "key=";
    private final String TAG_PLAY = "play=";
    private final String TAG_VOICE_NAME = "voice_name=";
    private final String TAG_CONTENT_NAME = "content_name=";
    private String mUID = "";
    private String mDeviceId = "";
    private String mCode = "";
    private String mKey = "";
    /**
     * mPlayId is the current track id. Navigation finds its index in mVoiceIds by equality, and
     * mVoiceNames is read at that same index.
     */
    private String mPlayId = "";
    private String mVoiceName = "";
    private String mContentName = "";
    private String[] mVoiceIds;
    private String[] mVoiceNames;
    private MediaPlayer mMediaPlayer;
    /**
     * Incremented by release. play captures it before its worker starts, and the worker keeps its
     * player only if the value has not changed since.
     */
    private volatile int mPlayGeneration = 0;

    /**
     * Playback position in milliseconds, saved by stop and sought back to by resume.
     */
    private int mMediaLength = 0;

    private String[] getVoiceIds() {
        return mVoiceIds;
    }

    /**
     * These substring tests return false for null, so operate ignores a null code.
     */
    private boolean isOpen(String str){
        if (str == null) return false;

        return str.contains("open.do");
    }

    private boolean isGetPlayList(String str){
        if (str == null) return false;

        return str.contains("get_play_list.do");
    }

    private boolean isPlay(String str){
        if (str == null) return false;

        return str.contains("play.do");
    }

    /**
     * The flag persists in the preferences, so the caption shows only once per preference store,
     * not once per instance.
     */
    private void skip(Context cxt){
        SharedPreferences sp = SettingsManager.getSharedPreferences(cxt, "NaviKloud_Settings");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HAS_ALARM, true);
        editor.apply();
    }

    private boolean isSkip(Context cxt){
        SharedPreferences sp = SettingsManager.getSharedPreferences(cxt, "NaviKloud_Settings");
        return sp.getBoolean(HAS_ALARM, false);
    }

    /**
     * The login code is computed right away. A failed receiver registration is only logged, and
     * the notification buttons then have no effect on this instance.
     */
    public ITTManager(Context cxt, String uid, String deviceId){
        this.mUID = uid;
        this.mDeviceId = deviceId;

        refreshCode();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ITT_ACTION_STOP);
        intentFilter.addAction(ITT_ACTION_NEXT);
        intentFilter.addAction(ITT_ACTION_PREVIOUS);
        intentFilter.addAction(ITT_ACTION_DELETE);
        intentFilter.addAction(BR_ACTION_PLAY);
        intentFilter.addAction(BR_ACTION_STOP);
        try {
            cxt.registerReceiver(mITTBR, intentFilter);
        } catch (Exception ex){
          ex.printStackTrace();
        }
    }

    /**
     * Builds a full-screen translucent dialog but does not show it; the caller shows and dismisses
     * it. The listener goes on the layout's single button.
     */
    public Dialog showITTCaptionDlg(Context cxt ,View.OnClickListener listener){
        Dialog dlg = new Dialog(cxt , android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(cxt).inflate(R.layout.dialog_caption_itt ,null);

        Button btn = view.findViewById(R.id.itt_dlg_btn);

        btn.setOnClickListener(listener);

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(view);
        Window window = dlg.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Clears the blur flag so the content behind stays sharp through the translucent theme.
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(params);
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dlg;
    }

    /**
     * The code embeds the current time, so each call returns a different URL.
     */
    public String getLoginUrl(){
        refreshCode();

        return ITT_LOGIN_URL + mCode;
    }

    void refreshCode(){
        this.mCode = getCode();
    }

    /**
     * Example: "...get_play_list.do?play=7" sets mPlayId to "7". A later
     * "...open.do?tid=5,7,9&..." then finds index 1 and plays track 7. A get_play_list URL never
     * starts playback. The listener is called only when the open URL contained at least one track
     * id.
     */
    public void operate(Context cxt, String code, OnITTListening listener){
        if (isGetPlayList(code)) {
            parsePlayList(code);
        } else if (isOpen(code)){
            parseAlbum(code);
            if (getVoiceIds() != null && getVoiceIds().length > 0) {
                String url = getPlayUrl();
                play(cxt, url);

                // On the first open in this preference store the flag is set and onShowCaption
                // fires; every later open fires onComplete.
                if (!isSkip(cxt)) {
                    skip(cxt);
                    if (listener != null)
                        listener.onShowCaption();
                } else {
                    if (listener != null)
                        listener.onComplete();
                }

            }
        }
    }

    public interface OnITTListening{
        void onComplete();
        void onShowCaption();
    }

    private BroadcastReceiver mITTBR = new ITT_BR();
    /**
     * Runs on the main thread for broadcasts sent to the context passed to the constructor.
     */
    private class ITT_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context cxt, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                // The single STOP button toggles: it pauses if audio is playing, otherwise it
                // resumes from the saved position.
                case ITT_ACTION_STOP:
                    if (isPlaying())
                        stop(cxt);
                    else
                        resume(cxt);
                    break;
                case ITT_ACTION_NEXT:
                    next(cxt);
                    break;
                case ITT_ACTION_PREVIOUS:
                    previous(cxt);
                    break;
                // Sent when the user dismisses the notification. The player is freed and the
                // notification removed, but the parsed track list stays.
                case ITT_ACTION_DELETE:
                    release();
                    cancelNotification(cxt);
                    break;
                case BR_ACTION_PLAY:
                    doFadeInOut(true);
                    break;
                case BR_ACTION_STOP:
                    doFadeInOut(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The volume is set only if a player already exists, so a broadcast that arrives while a track
     * is still preparing has no effect on that track.
     */
    private void doFadeInOut(boolean isPlay) {
        if (mMediaPlayer != null) {
            if(isPlay) {
                mMediaPlayer.setVolume(0.1f, 0.1f);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    // Login code: encrypted "deviceId###time###uid", URL-encoded; empty on failure
    private String getCode(){
        // Stays empty if encryption or encoding throws, so the login URL then ends at "code=".
        String result = "";
        long now = System.currentTimeMillis();
        String code = mDeviceId + "###" + now + "###" + mUID;
        try {
            String encrypted = AESToolLogin.encrypt(code, NavikingConf.getSecretKey());
            // URL-encoded so the encrypted text can be appended after "code=" as a single query
            // value.
            result = URLEncoder.encode(encrypted, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void parseAlbum(String content){
        //start album case, 開始播放
        String st = content.replace("https://www.ilisten.tw/project/naviking/open.do?", "");
        String[] ss = st.split("&");

        // mVoiceIds is null when no tid piece exists, and operate then plays nothing.
        mVoiceIds = getTids(ss);
        mKey = getKey(ss);
        mVoiceName = getName(TAG_VOICE_NAME, ss);
        mContentName = getName(TAG_CONTENT_NAME, ss);
        // Names are decoded before this split, so an encoded comma also becomes a separator. An
        // absent name gives "", which splits to one empty entry.
        mVoiceNames = mVoiceName.split(",");
    }
    /**
     * Falls back to a fixed placeholder when no names were parsed or there are fewer names than
     * ids; for example, ids [5,7,9] with names [A,B] give the placeholder for 9.
     */
    private String getVoiceName(String playId) {
        int length = 0;
        if(mVoiceNames != null) {
            length = mVoiceNames.length;
            int idx = getVoiceIdx(playId);
            if (idx >= 0 && idx < length) {
                return mVoiceNames[idx];
            }
        }

        return "i聽聽播放中.....";
    }

    /**
     * Linear search for the first equal id. Returns -1 when the list is null or the id is absent,
     * including a null id.
     */
    private int getVoiceIdx(String playId) {
        int index = -1;
        if(mVoiceIds != null) {
            for (int i = 0; i < mVoiceIds.length; i++) {
                if(mVoiceIds[i].equals(playId)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Sets only mPlayId, which the next open URL uses to choose its starting track.
     */
    private void parsePlayList(String content) {
        //getPlayList case,取得播歌資訊
        String st = content.replace("https://www.ilisten.tw/project/naviking/get_play_list.do?", "");
        String[] ss = st.split("&");

        mPlayId = getPlayId(ss);
    }

    /**
     * Matches the first piece that contains the tag anywhere, removes every occurrence of the tag,
     * and returns null when no piece matches.
     */
    private String getValue(String[] ss, String key) {
        for(String s : ss){
            if(s.contains(key)){
                return s.replace(key, "");
            }
        }

        return null;
    }

    private String getKey(String[] ss) {
        return getValue(ss, TAG_KEY);
    }

    private String getPlayId(String[] ss) {
        return getValue(ss, TAG_PLAY);
    }

    /**
     * Example: "tid=5,7,9" gives ["5","7","9"]; with no tid piece it returns null.
     */
    private String[] getTids(String[] ss){
        for(String s : ss){
            if(s.contains(TAG_TID)){
                String tidSts = s.replace(TAG_TID, "");
                return tidSts.split(",");
            }
        }

        return null;
    }

    /**
     * Returns "" when the current play id is not in the list.
     */
    private String getPlayUrl() {
        int i = getVoiceIdx(mPlayId);
        if(i >= 0) {
            return getPlayUrl(i);
        } else {
            return "";
        }
    }

    /**
     * Side effect: it sets mPlayId to the chosen id, so the next next or previous call moves from
     * this track. Example: ids [5,7,9] and idx 2 give "voice_id=9&uid=…&device_id=…&key=…".
     * Callers pass idx ≥ 0.
     */
    private String getPlayUrl(int idx) {
        if(mVoiceIds != null && idx < mVoiceIds.length) {
            mPlayId = mVoiceIds[idx];
            String playlist = "voice_id=" + mVoiceIds[idx];
            String uid = "&uid=" + mUID;
            String deviceId = "&device_id=" + mDeviceId;
            String key = "&key=" + mKey;

            return ITT_PLAY_URL + playlist + uid + deviceId + key;
        } else {
            return "";
        }
    }

    /**
     * The value is URL-decoded as UTF-8. If decoding throws, the loop keeps scanning later pieces,
     * and "" is returned when none decodes.
     */
    private String getName(String tag, String[] ss) {
        for(String s : ss){
            if(s.contains(tag)){
                String nameSt = s.replace(tag, "");
                try {
                    return URLDecoder.decode(nameSt, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * release bumps the generation first, so the value captured here belongs to this request only.
     * prepare blocks, which is why the whole setup runs on a new thread.
     */
    private void play(final Context cxt, final String url) {
        release();
        final int generation = mPlayGeneration;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri myUri = Uri.parse(url);

                    final MediaPlayer player = new MediaPlayer();
                    AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.abandonAudioFocus(new AudioManager.OnAudioFocusChangeListener()
                    {
                        public void onAudioFocusChange(int focusChange)
                        {

                        }
                    });
                    if (Build.VERSION.SDK_INT >= 21) {
                        player.setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build());
                    } else {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    player.setDataSource(cxt, myUri);
                    player.prepare();
                    // Holds the same lock as the synchronized release. Either release sees this
                    // player and frees it, or this thread sees the bumped generation and frees the
                    // player itself, never both.
                    synchronized (ITTManager.this) {
                        if (generation != mPlayGeneration) {
                            player.release();
                            return;
                        }
                        mMediaPlayer = player;
                        player.start();
                    }

                    // When a track finishes, playback moves to the next one; on the last track
                    // next does nothing.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            next(cxt);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // The notification is posted at once on the calling thread, in playing state, before
        // preparation finishes.
        String voice = getVoiceName(mPlayId);
        showNotification(cxt,mContentName, voice, true);
    }

    /**
     * On API 26 and above the channel is (re)created before every post, since the builder requires
     * its id.
     */
    private void showNotification(Context cxt, String albumName, String voiceName, boolean isPlay) {
        if(android.os.Build.VERSION.SDK_INT >= 26) {
            setupChannels(cxt, NOTIFICATION_CHANNEL_NAME_BACKGROUND, CHANNEL_ID_IN_BACKGROUND);
        }

        NotificationManager notenMng = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intentStop = new Intent(ITT_ACTION_STOP);
        // Each PendingIntent has its own action and request code, so FLAG_UPDATE_CURRENT keeps the
        // four buttons separate.
        PendingIntent prStop = PendingIntent.getBroadcast(cxt, 1, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentNext = new Intent(ITT_ACTION_NEXT);
        PendingIntent prNext = PendingIntent.getBroadcast(cxt, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentPrevious = new Intent(ITT_ACTION_PREVIOUS);
        PendingIntent prPrevious = PendingIntent.getBroadcast(cxt, 2, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentDelete = new Intent(ITT_ACTION_DELETE);
        PendingIntent prDelete = PendingIntent.getBroadcast(cxt, 3, intentDelete, PendingIntent.FLAG_UPDATE_CURRENT);

        // The toggle button shows pause while playing and play while paused.
        int playIcon = android.R.drawable.ic_media_play;
        if(isPlay) {
            playIcon = android.R.drawable.ic_media_pause;
        }

        NotificationCompat.Action stopAction =
                new NotificationCompat.Action.Builder(playIcon, "STOP", prStop).build();

        NotificationCompat.Action nextAction =
                new NotificationCompat.Action.Builder(android.R.drawable.ic_media_next, "NEXT", prNext).build();

        NotificationCompat.Action previousAction =
                new NotificationCompat.Action.Builder(android.R.drawable.ic_media_previous, "PREVIOUS", prPrevious).build();

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt, CHANNEL_ID_IN_BACKGROUND);
        builder.setSmallIcon(R.drawable.white_notification_icon);
        builder.setShowWhen(false);
        builder.setContentTitle(albumName);
        builder.setContentText(voiceName);
        // On older APIs the actions are added as previous, stop, next with compact indices 0,1,2.
        // Otherwise they are added in reverse with indices 2,1,0, so the compact view shows
        // previous, stop, next in both cases.
        if (Build.VERSION.SDK_INT <= 23)
        {
            builder.setLargeIcon(BitmapFactory.decodeResource(cxt.getResources(), R.drawable.banner_itt));
            builder.addAction(previousAction).addAction(stopAction).addAction(nextAction);
            mediaStyle.setShowActionsInCompactView(0,1,2);
        }
        else
        {
            builder.addAction(nextAction).addAction(stopAction).addAction(previousAction);
            mediaStyle.setShowActionsInCompactView(2,1,0);
        }
        builder.setStyle(mediaStyle);
        // Dismissing the notification fires ITT_ACTION_DELETE, which releases the player.
        builder.setDeleteIntent(prDelete);

        if (notenMng != null) {
            notenMng.notify(ITT_NTF_ID, builder.build());
        }
    }

    private void setupChannels(Context context, String notification_channel_name, String CHANNEL_ID) {
        NotificationManager notenMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, notification_channel_name, NotificationManager.IMPORTANCE_LOW);
        if (notenMng != null) {
            notenMng.createNotificationChannel(channel);
        }
    }

    /**
     * Returns false when there is no player or it is in a state where isPlaying throws.
     */
    private boolean isPlaying() {
        try {
            if((mMediaPlayer != null)) {
                return mMediaPlayer.isPlaying();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Seeks to the position saved by stop, then starts. The notification is reposted as playing
     * even when no player exists.
     */
    private void resume(Context cxt) {
        try {
            if((mMediaPlayer != null) && (!isPlaying())) {
                mMediaPlayer.seekTo(mMediaLength);
                mMediaPlayer.start();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        String voice = getVoiceName(mPlayId);
        showNotification(cxt,mContentName, voice, true);
    }

    /**
     * Saves the paused position for resume and reposts the notification in paused state.
     */
    private void stop(Context cxt) {
        try {
            if((mMediaPlayer != null) && (isPlaying())) {
                mMediaPlayer.pause();
                mMediaLength = mMediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        String voice = getVoiceName(mPlayId);
        showNotification(cxt,mContentName, voice, false);
    }

    /**
     * Advances only when the current id is found and is not last. Example: ids [5,7,9] with
     * current 9 gives i = 2, which fails i < 2, so nothing happens.
     */
    private void next(Context cxt) {
        int i = getVoiceIdx(mPlayId);
        if((i >= 0) && mVoiceIds != null && i < (mVoiceIds.length - 1)) {
            release();
            String url = getPlayUrl(i + 1);

            play(cxt, url);
        }
    }

    /**
     * Steps back only from index 1 or higher, so on the first track nothing happens.
     */
    private void previous(Context cxt) {
        int i = getVoiceIdx(mPlayId);
        if(i >= 1) {
            release();
            String url = getPlayUrl(i - 1);

            play(cxt, url);
        }
    }

    public synchronized void release() {
        // Any player, playing, paused or finished, is stopped if playing, released and cleared; a
        // player still being prepared is discarded once its preparation ends.
        mPlayGeneration++;
        try {
            if(mMediaPlayer != null) {
                if (isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes only this instance's notification id; playback state is unchanged.
     */
    private void cancelNotification(Context cxt) {
        NotificationManager notenMng = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notenMng != null) {
            notenMng.cancel(ITT_NTF_ID);
        }
    }
}
