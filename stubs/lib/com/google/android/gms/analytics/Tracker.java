package com.google.android.gms.analytics;

// Stands in for Google Analytics' tracker (play-services-analytics, not served here): hits are
// dropped.

import java.util.Map;

public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
