/*
 * Registry of widget card modes, each an enum constant with a fixed numeric id and its own changed
 * flag. Callers resolve an id with getCardMode and record selections with setCardMode, which keeps
 * the current and the previous card in shared static state.
 */
package com.tortafen.autoking.widget.ObserverPattern;

import java.util.ArrayList;
import java.util.List;

public class WidgetCardMode {
    /**
     * Holds every constant in id order; getCardMode scans this list, so a constant left out here
     * can never be found by id.
     */
    static List<ModeObserver> mModeObserver;
    static WidgetCardMode.ModeObserver mCardModeCurrent;
    /**
     * Null until setCardMode is first called.
     */
    static WidgetCardMode.ModeObserver mCardModePrevious;

    static {
        mModeObserver = new ArrayList<>();
        mModeObserver.add(ModeObserver.LOGO);
        mModeObserver.add(ModeObserver.OFFLINE);
        mModeObserver.add(ModeObserver.WEATHER);
        mModeObserver.add(ModeObserver.SPEED_CAMERA);
        mModeObserver.add(ModeObserver.NAVI_ROUTE);
        mModeObserver.add(ModeObserver.MUSIC);
        mModeObserver.add(ModeObserver.RADIO);
        mModeObserver.add(ModeObserver.BLUETOOTH);
        mModeObserver.add(ModeObserver.AUX);
        mModeObserver.add(ModeObserver.TIPS);
        mModeObserver.add(ModeObserver.KKBOX);

        mCardModeCurrent = ModeObserver.LOGO;
    }

    /**
     * Shifts the old current card into previous before storing the new one; passing the current
     * card again makes previous and current equal.
     */
    public static void setCardMode(WidgetCardMode.ModeObserver cardMode){
        mCardModePrevious = mCardModeCurrent;
        mCardModeCurrent = cardMode;

    }

    /**
     * Linear scan by id; ids outside 0 to 10, such as -1 or 11, return null, so callers must check
     * the result.
     */
    public static WidgetCardMode.ModeObserver getCardMode(int mode) {
        for (WidgetCardMode.ModeObserver mo : mModeObserver) {
            if (mo.getModeId() == mode) {
                return mo;
            }
        }
        return null;
    }

    public static WidgetCardMode.ModeObserver getCardModeCurrent() {
        return mCardModeCurrent;
    }
    public static WidgetCardMode.ModeObserver getCardModePrevious() {
        return mCardModePrevious;
    }

    public enum ModeObserver {

        LOGO(0),
        OFFLINE(1),
        WEATHER(2),
        SPEED_CAMERA(3),
        NAVI_ROUTE(4),
        MUSIC(5),
        RADIO(6),
        BLUETOOTH(7),
        AUX(8),
        TIPS(9),
        KKBOX(10);

        int mModeId;
        /**
         * One flag per constant, shared by every user of the enum; it starts false and stays so
         * until setChanged(true).
         */
        boolean mHasChanged;

        ModeObserver(int modeId) {
            this.mModeId = modeId;
        }

        public int getModeId() {
            return this.mModeId;
        }

        public boolean hasChanged() {
            return mHasChanged;
        }

        public void setChanged(boolean isChanged) {
            mHasChanged = isChanged;
        }

        public void clearChanged() {
            this.mHasChanged = false;
        }
    }
}
