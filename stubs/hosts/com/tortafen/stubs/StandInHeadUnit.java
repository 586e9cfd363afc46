package com.tortafen.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tortafen.ITsCommonSdkHelper;
import com.ts.main.common.ITsCommon;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the head unit's ITsCommon service (package com.ts.MainUI) where a test or the start
 * command needs its state set: the MCU power state (0 working, 2 parked and woken by the G-sensor,
 * 16 ACC off), the work mode (0 KKBOX/none, 1 radio, 4 music, 5 Bluetooth), the radio, the media
 * playing, the Bluetooth link. It records the pages and modes the app asks it to enter. The app's
 * own MainUI stays the fixed stand-in; {@link #register} binds this one in its place.
 */
public class StandInHeadUnit extends ITsCommon.Stub {

    public volatile int mcuPowerState;
    public volatile int workMode;
    public volatile boolean btConnected;
    public volatile String deviceId = "TS-0001";
    public volatile String band = "FM", freq = "98.1";
    public volatile boolean radioStereo, radioStereoSwitch;
    /** Media playing, times in ms (total 0: no media). */
    public volatile int totalTime, curTime, repeatMode, shuffleMode;
    public volatile String id3Title, id3Artist, id3Album, songName;

    public final List<Integer> enteredActivities = new CopyOnWriteArrayList<>();
    public final List<Integer> enteredModes = new CopyOnWriteArrayList<>();

    /** Binds a new head unit for the app's ITsCommon intent and returns it. */
    public static StandInHeadUnit register(Application app) {
        StandInHeadUnit headUnit = new StandInHeadUnit();
        Intent its = ITsCommonSdkHelper.getServiceIntent();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(its, its.getComponent(), headUnit);
        return headUnit;
    }

    @Override public int IsHaveDisc() { return 0; }
    @Override public String GetIMSI() { return ""; }
    @Override public String GetIMEI() { return ""; }
    @Override public String GetDeviceID() { return deviceId; }
    @Override public int GetPlayState() { return totalTime > 0 ? 1 : 0; }
    @Override public int GetTotalTime() { return totalTime; }
    @Override public int GetCurTime() { return curTime; }
    @Override public int GetSDCard() { return 0; }
    @Override public int GetMcuPowerState() { return mcuPowerState; }
    @Override public String GetId3Title() { return id3Title; }
    @Override public String GetId3Artist() { return id3Artist; }
    @Override public String GetId3Album() { return id3Album; }
    @Override public int getRepeatMode() { return repeatMode; }
    @Override public int getShuffleMode() { return shuffleMode; }
    @Override public boolean GetRadioSTState() { return radioStereo; }
    @Override public boolean GetRadioSTSwitch() { return radioStereoSwitch; }
    @Override public int GetRadio_T_Step() { return 0; }
    @Override public int GetRadio_N_Step() { return 0; }
    @Override public String GetBand() { return band; }
    @Override public String GetFreq() { return freq; }
    @Override public int StepToFreq(int nStep) { return 0; }
    @Override public Map GetListMedia() { return null; }
    @Override public void PlayByPath(String path) { }
    @Override public float GetCog() { return 0; }
    @Override public float GetSpeed() { return 0; }
    @Override public void VolInc() { }
    @Override public void VolDec() { }
    @Override public boolean BtIsConnect() { return btConnected; }
    @Override public Map GetListBt() { return null; }
    @Override public void BtDail(String number) { }
    @Override public int nGetWorkMode() { return workMode; }
    @Override public void EnterMode(int nMode) { enteredModes.add(nMode); }
    @Override public int nGetKey() { return 0; }
    @Override public void SendMcuKey(int nKey) { }
    @Override public int GetReverState() { return 0; }
    @Override public int GetBrakeState() { return 0; }
    @Override public void VolSet(int nVol) { }
    @Override public boolean IsMute() { return false; }
    @Override public void Mute() { }
    @Override public String GetSongName() { return songName; }
    @Override public String GetTemp() { return ""; }
    @Override public void GotoEq() { }
    @Override public void TconSet(int nMode) { }
    @Override public boolean IsLastMemory() { return false; }
    @Override public void EnterActivity(int activity) { enteredActivities.add(activity); }
    @Override public void PopMuteSet(int nType) { }
    @Override public void PopMuteClear(int nType) { }
    @Override public boolean IsTconAdj() { return false; }
    @Override public void TconDvdSetShow() { }
    @Override public void TconVideoSetShow() { }
    @Override public void TconSetHide() { }
    @Override public boolean IsNightMode() { return false; }
    @Override public void TsVolumeShow() { }
    @Override public void BklTurn() { }
}
