/*
 * Sends Google Analytics event hits and screen views through one lazily created Tracker shared by
 * every call. The click-event overloads turn resource ids into category and action strings, then
 * send an event holding fields in the order category, action, label, value, stopping at the first
 * one that is missing. DebugHelper.bUseGoogleAnalytics gates every send, and exceptions inside the
 * try blocks are printed and swallowed. onStartGaPageView sets the screen name on the shared
 * tracker before sending a view hit, and onStopGaPageView reports the activity stop.
 */
package com.tortafen.account.utility.googleAnalytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tortafen.account.utility.DebugHelper;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;

public class BaseGoogleAnalytics {
    private static final String TAG = "BaseGoogleAnalytics";
    /**
     * Created once by getTracker and reused. The configuration chosen from the first context's
     * package name stays in place for the life of the process.
     */
    private static Tracker mTracker;
    public static void setGaClickEvent(Context aContext, int iCategoryResId, int iActionResId) {
        setGaClickEvent(aContext, iCategoryResId, iActionResId, null, null);
    }

    public static void setGaClickEvent(Context aContext, int iCategoryResId, String sActionAction) {
        setGaClickEvent(aContext, iCategoryResId, sActionAction, null, null);
    }

    public static void setGaClickEvent(Context aContext, int iCategoryResId, int iActionResId, String label) {
        setGaClickEvent(aContext, iCategoryResId, iActionResId, label, null);
    }

    /**
     * Resource ids of 0 or less, or a null context, send nothing. Missing fields cut the event
     * short: with label "home" and value 5 but an action that resolves to empty, only the category
     * is sent.
     */
    public static void setGaClickEvent(Context aContext, int iCategoryResId, int iActionResId, String label, Long aValue) {
        if (DebugHelper.bUseGoogleAnalytics && iCategoryResId > 0 && iActionResId > 0 && aContext != null) {
            try {
                String sCategory = aContext.getString(iCategoryResId);
                String sActionAction = aContext.getString(iActionResId);
                // This local variable shadows the static field, but getTracker still fills the
                // static one.
                Tracker mTracker = getTracker(aContext);
                if (mTracker != null && UtilityApi.checkStringNotEmpty(sCategory)) {
                    if (UtilityApi.checkStringNotEmpty(sActionAction)) {
                        if (UtilityApi.checkStringNotEmpty(label)) {
                            if (aValue != null) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).setLabel(label).setValue(aValue.longValue()).build());
                            } else {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).setLabel(label).build());
                            }
                        } else {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).build());
                        }
                    } else {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no null check on aContext here. A null context throws inside the try and is
     * swallowed, so nothing is sent.
     */
    public static void setGaClickEvent(Context aContext, int iCategoryResId, String sActionAction, String label, Long aValue) {
        if (DebugHelper.bUseGoogleAnalytics && iCategoryResId > 0) {
            try {
                String sCategory = aContext.getString(iCategoryResId);
                Tracker mTracker = getTracker(aContext);
                if (mTracker != null && UtilityApi.checkStringNotEmpty(sCategory)) {
                    if (UtilityApi.checkStringNotEmpty(sActionAction)) {
                        if (UtilityApi.checkStringNotEmpty(label)) {
                            if (aValue != null) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).setLabel(label).setValue(aValue.longValue()).build());
                            } else {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).setLabel(label).build());
                            }
                        } else {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sActionAction).build());
                        }
                    } else {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory(sCategory).build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null context. On first use it picks the launcher tracker XML when the
     * package name matches the compared string, and the other XML otherwise.
     */
    public static Tracker getTracker(Context aContext) {
        if (aContext == null) {
            return null;
        }
        if (mTracker == null) {
            GoogleAnalytics ganalytics = GoogleAnalytics.getInstance(aContext);
            if (aContext.getPackageName().equals("com.android.launcher")) {
                mTracker = ganalytics.newTracker(R.xml.global_tracker_launcher);
            } else {
                mTracker = ganalytics.newTracker(R.xml.global_tracker_autoking);
            }
            // Advertising ID collection is switched on for the shared tracker, so it applies to
            // every hit sent through it.
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    /**
     * Ids of 0 or less are skipped. The resolved name still passes through the String overload's
     * flag and empty checks.
     */
    public static void onStartGaPageView(Activity mActivity, int iScreenNameResId) {
        if (iScreenNameResId > 0) {
            onStartGaPageView(mActivity, mActivity.getString(iScreenNameResId));
        }
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    public static void onStartGaPageView(Activity mActivity, String sScreenName) {
        if (DebugHelper.bUseGoogleAnalytics && UtilityApi.checkStringNotEmpty(sScreenName)) {
            try {
                // The screen name stays set on the shared tracker, so later event hits from
                // setGaClickEvent carry it until another page view replaces it.
                mTracker = getTracker(mActivity);
                mTracker.setScreenName(sScreenName);
                mTracker.send(new HitBuilders.AppViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onStopGaPageView(Activity mActivity) {
        if (DebugHelper.bUseGoogleAnalytics) {
            // This call sits outside any try, so an exception here reaches the caller. Only the
            // flag gates it.
            GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
        }
    }
}
