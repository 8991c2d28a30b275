// Stand-in for a Google Analytics tracker: each hit sent is logged (tag "GoogleAnalytics").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "send " + trackingId + " " + hit);
    }
}
