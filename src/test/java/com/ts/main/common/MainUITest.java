/*
 * Binds the MainUI service in Robolectric and drives it through its ITsCommon interface, checking
 * the music stream's volume and mute state on the shadow AudioManager after each call.
 */
package com.ts.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's head-unit service: bound as ITsCommon, its volume calls reach the AudioManager. */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {

    ITsCommon headUnit;
    AudioManager audio;

    @Before
    public void bind() {
        MainUI service = Robolectric.setupService(MainUI.class);
        // onBind returns the service's binder; asInterface wraps it so the test makes the same
        // calls a client would.
        headUnit = ITsCommon.Stub.asInterface(service.onBind(new Intent()));
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void volumeUpDownSetAndMuteReachTheAudioManager() throws Exception {
        headUnit.VolSet(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        headUnit.VolInc();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        headUnit.VolDec();
        headUnit.VolDec();
        // Starting from 6, the two decrements bring the volume to 4, so each call moves it by one
        // step.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        headUnit.Mute();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void isMuteMeansMusicVolumeZero() throws Exception {
        headUnit.VolSet(3);
        assertFalse(headUnit.IsMute());
        headUnit.VolSet(0);
        // IsMute reads a volume of 0 as muted, even though Mute was never called.
        assertTrue(headUnit.IsMute());
    }
}
