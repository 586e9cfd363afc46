/*
 * Process-wide singleton Observable holding an integer mode that starts at -1; setMode raises the
 * changed flag only when the value differs, so registered observers are notified once for each
 * real mode change.
 */
package com.tortafen.autoking.widget.ObserverPattern;

import android.content.Context;

import java.util.Observable;

public class ModeObservable extends Observable {
    private static ModeObservable mInstance;
    Context mContext;
    int mMode = -1;

    private ModeObservable(Context context) {
        mContext = context;

        setChanged();
        notifyObservers();
    }

    public static ModeObservable getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ModeObservable(context.getApplicationContext());
        return mInstance;
    }

    public void setMode(int mode) {
        if (this.mMode != mode) {
            this.mMode = mode;
            setChanged();
        }
        // Observable delivers only when the changed flag is set and clears it afterwards, so
        // repeating the current mode notifies nobody.
        notifyObservers();
    }
}
