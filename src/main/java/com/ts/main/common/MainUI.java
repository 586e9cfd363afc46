/*
 * Bound service that hands every client the same ITsCommon binder. Most binder methods return
 * fixed values (0, null or false) or do nothing. Only VolInc, VolDec, VolSet, IsMute and Mute act,
 * each on the music stream through AudioManager.
 */
package com.ts.main.common;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

public class MainUI extends Service {
	/**
	 * Created once per service instance; its methods can call getSystemService because the
	 * anonymous stub can reach the enclosing Service.
	 */
	private final ITsCommon.Stub mBinder = new ITsCommon.Stub() {

		// Disc, SIM, device ID, playback, SD card and power queries here return fixed defaults,
		// not real state.
		public int IsHaveDisc() throws RemoteException {
			return 0;
		}

		public String GetIMSI() throws RemoteException {
			return null;
		}

		public String GetIMEI() throws RemoteException {
			return null;
		}

		public String GetDeviceID() throws RemoteException {
			return null;
		}

		public int GetPlayState() throws RemoteException {
			return 0;
		}

		public int GetTotalTime() throws RemoteException {
			return 0;
		}

		public int GetCurTime() throws RemoteException {
			return 0;
		}

		public int GetSDCard() throws RemoteException {
			return 0;
		}

		public int GetMcuPowerState() throws RemoteException {
			return 0;
		}

		// The ID3 getters return null, so callers must handle a missing title, artist or album.
		public String GetId3Title() throws RemoteException {
			return null;
		}

		public String GetId3Artist() throws RemoteException {
			return null;
		}

		public String GetId3Album() throws RemoteException {
			return null;
		}

		public int getRepeatMode() throws RemoteException {
			return 0;
		}

		public int getShuffleMode() throws RemoteException {
			return 0;
		}

		// Radio queries return false, 0 or null no matter what the radio is doing.
		public boolean GetRadioSTState() throws RemoteException {
			return false;
		}

		public boolean GetRadioSTSwitch() throws RemoteException {
			return false;
		}

		public int GetRadio_T_Step() throws RemoteException {
			return 0;
		}

		public int GetRadio_N_Step() throws RemoteException {
			return 0;
		}

		public String GetBand() throws RemoteException {
			return null;
		}

		public String GetFreq() throws RemoteException {
			return null;
		}

		// Returns 0 for every step value; no step-to-frequency conversion happens.
		public int StepToFreq(int nStep) throws RemoteException {
			return 0;
		}

		// Returns null rather than an empty map, so callers iterating it must check for null
		// first.
		public Map GetListMedia() throws RemoteException {
			return null;
		}

		// Accepted and ignored; nothing is played.
		public void PlayByPath(String path) throws RemoteException {

		}

		// Heading and speed are always reported as 0.
		public float GetCog() throws RemoteException {
			return 0;
		}

		public float GetSpeed() throws RemoteException {
			return 0;
		}

		public void VolInc() throws RemoteException {
			// The AudioManager is fetched on every call instead of being cached in a field.
			final AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}

		public void VolDec() throws RemoteException {
			final AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

		}

		public boolean BtIsConnect() throws RemoteException {
			return false;
		}

		public Map GetListBt() throws RemoteException {
			return null;
		}

		// The number is ignored and no call is placed, unlike the receiver's Bluetooth call path.
		public void BtDail(String Number) throws RemoteException {

		}

		public int nGetWorkMode() throws RemoteException {
			return 0;
		}

		// The mode, key and MCU commands here take their arguments and do nothing with them.
		public void EnterMode(int nMode) throws RemoteException {

		}

		public int nGetKey() throws RemoteException {
			return 0;
		}

		public void SendMcuKey(int nKey) throws RemoteException {

		}

		public int GetReverState() throws RemoteException {
			return 0;
		}

		public int GetBrakeState() throws RemoteException {
			return 0;
		}

		// nVol is a volume index on the music stream's own scale, not a percentage, and is passed
		// on without a range check.
		public void VolSet(int nVol) throws RemoteException {
			final AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, AudioManager.FLAG_SHOW_UI);
		}

		public boolean IsMute() throws RemoteException {
			final AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			// Muted is taken to mean a music volume index of 0; for example, after VolSet(0) this
			// returns true.
			return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
		}

		public void Mute() throws RemoteException {
			final AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
		}

		public String GetSongName() throws RemoteException {
			return null;
		}

		public String GetTemp() throws RemoteException {
			return null;
		}

		public void GotoEq() throws RemoteException {

		}

		// The display, pop-mute, night-mode and backlight methods from here on are empty or return
		// false.
		public void TconSet(int nMode) throws RemoteException {

		}

		public boolean IsLastMemory() throws RemoteException {
			return false;
		}

		public void EnterActivity(int activity) throws RemoteException {

		}

		public void PopMuteSet(int nType) throws RemoteException {

		}

		public void PopMuteClear(int nType) throws RemoteException {

		}

		public boolean IsTconAdj() throws RemoteException {
			return false;
		}

		public void TconDvdSetShow() throws RemoteException {

		}

		public void TconVideoSetShow() throws RemoteException {

		}

		public void TconSetHide() throws RemoteException {

		}

		public boolean IsNightMode() throws RemoteException {
			return false;
		}

		public void TsVolumeShow() throws RemoteException {

		}

		public void BklTurn() throws RemoteException {
			
		}

	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets the same stub, so all clients share one binder instance.
		return mBinder;
	}

}
