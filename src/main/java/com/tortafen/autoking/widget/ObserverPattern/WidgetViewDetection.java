/*
 * Tracks whether the four-button widget view needs a refresh. A content observer on the
 * userinfo_settings URI raises the FOURBUTTONS flag whenever that data changes, and readers poll
 * hasChanged and call clearChanged once they have redrawn.
 */
package com.tortafen.autoking.widget.ObserverPattern;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.tortafen.account.utility.Sqlite.ContentProviderUri;

import java.util.ArrayList;
import java.util.List;

public class WidgetViewDetection {
    static List<ViewObserver> mViewObserver;

    static {
        mViewObserver = new ArrayList<>();
        mViewObserver.add(ViewObserver.FOURBUTTONS);
    }

    /**
     * Returns null for any id not in the list; only 0 is present.
     */
    public static ViewObserver getViewObserver(int viewId) {
        for (ViewObserver viewObserver : mViewObserver) {
            if (viewObserver.getViewId() == viewId)
                return viewObserver;
        }
        return null;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, and onChange is delivered there; true also reports changes to URIs below the settings
     * URI.
     */
    public static void registerContentObserver(final Context context) {
        context.getContentResolver().registerContentObserver(ContentProviderUri.Entry.buildUri("userinfo_settings"), true, new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Only raises the flag; the view is redrawn later by whoever polls hasChanged.
                WidgetViewDetection.getViewObserver(ViewObserver.FOURBUTTONS.getViewId()).setChanged(true);
            }
        });
    }

    public enum ViewObserver {

        FOURBUTTONS(0);

        /**
         * Starting true makes the first check report a change, so the view is built once before
         * any settings change arrives.
         */
        boolean mHasChanged = true; //default = true
        int mViewId;

        ViewObserver(int viewId) {
            this.mViewId = viewId;
        }

        public int getViewId() {
            return this.mViewId;
        }

        public boolean hasChanged() {
            return mHasChanged;
        }

        public void setChanged(boolean isChanged) {
            mHasChanged = isChanged;
        }

        public void clearChanged() {
            mHasChanged = false;
        }
    }
}
