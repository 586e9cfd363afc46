/*
 * Carries one TMC record (text, epoch time, car state) and getDotAppendData formats it into a
 * comma-separated string. The track ID and the last car state are static, so every instance shares
 * them, and each setCarState call sees the last state stored by any instance. setCarState maps an
 * MCU mode to a CarState and promotes an ACC_ON or MONITORED result to RIDING when it repeats or
 * follows RIDING. It then stores the result as both the current and the last state.
 */
package com.tortafen.navi.model;

import com.tortafen.autoking.common.utility.DebugHelper;

public class TMCInfo {

	public static enum CarState {

		//車子狀態 [-1: NONE, 0:ACC OFF, 1:Riding, 2:ACC ON, 3:定時模式, 303:MCU wake up]
		NONE(-1), RIDING(1), ACC_OFF(0), ACC_ON(2), MONITORED(3), MCU_WAKEUP(303);

		CarState(int value) {
			this.value = value; 
		}

		int value;

		int getValue() {
			return value;
		}
	}

	/**車子狀態*/
	private CarState currentCarState = CarState.NONE;
	private static CarState lastCarState = CarState.NONE;

	/**TMC狀態*/
	public String strTMCInfo;
	/**紀錄DOT ID*/
	private static long mTrackId;
	/**紀錄收到DOT資訊的EPOCH TIME*/
	public long epochTime;

	public static TMCInfo getTmcInfo() {
		return new TMCInfo();
	}

	public static void setTrackId(long _id) {
		mTrackId = _id;
		DebugHelper.debugLog("tmcdebug", "Set trackId: " + mTrackId);
	}

	public void setCurrentCarState(CarState _currentCarState) {
		this.currentCarState = _currentCarState;
	}

	public int getCurrentCarState() {
		return currentCarState.getValue();
	}

	public void setLastCarState(CarState _lastCarState) {
		lastCarState = _lastCarState;
	}

	/**
	 * 設定車子狀態
	 * @param _mcuMode - 從MCU取得的狀態值
	 * 2:定時模式
	 * 16:ACC OFF
	 * 其他:ACC ON
	 */
	public void setCarState(int _mcuMode) {
		
		// Mode 2 gives MONITORED, 16 gives ACC_OFF, and every other value, 17 included, gives
		// ACC_ON.
		CarState _carState = CarState.ACC_ON;
        
        switch (_mcuMode) {
    	case 2:
    		_carState = CarState.MONITORED;
    		break;
    	case 16:
    		_carState = CarState.ACC_OFF;
    		break;
    	case 17:
    		_carState = CarState.ACC_ON;
    		break;
    	default:
    		_carState = CarState.ACC_ON;
    		break;
    	}

        final boolean isPrevStateCaused = 
        		(_carState.getValue() == CarState.ACC_ON.getValue() || _carState.getValue() == CarState.MONITORED.getValue()) &&
        		(_carState.getValue() == lastCarState.getValue());

        final boolean isRidingStateCaused = 
        		(_carState.getValue() == CarState.ACC_ON.getValue() || _carState.getValue() == CarState.MONITORED.getValue()) &&
        		(lastCarState.getValue() == CarState.RIDING.getValue());

        // Example: mode 0 twice in a row yields ACC_ON, then RIDING. A following mode 2 stays
        // RIDING because the last state is RIDING. Mode 16 always yields ACC_OFF.
        if (isPrevStateCaused || isRidingStateCaused) {
        	_carState = CarState.RIDING;
        }

        DebugHelper.debugLog("test123", "lastCarState:" + _carState.getValue());
        
        setCurrentCarState(_carState);
        setLastCarState(_carState);
	}

	public long getTrackId() {
		return mTrackId;
	}

	public int getLastCarState() {
		return lastCarState.getValue();
	}

	/**
	 * 組成TMC字串
	 * @param _tmcInfo - TMC Info
	 * @return TMC字串
	 */
	public static String getDotAppendData(TMCInfo _tmcInfo) {
		// Numbers print as lowercase hex without a prefix, so track ID 255 gives ff and state NONE
		// (-1) gives ffffffff.
		return String.format("%s,%x,%x,%x", _tmcInfo.strTMCInfo, mTrackId, _tmcInfo.epochTime, _tmcInfo.getCurrentCarState());
	}
}
