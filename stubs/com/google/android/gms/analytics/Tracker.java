/*
 * Stand-in for a Google Analytics tracker: no server is reached. It merges its own fields (the
 * tracking id, the screen name) into each hit and logs the hit it would send.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = Tracker.class.getSimpleName();
    private final Map<String, String> mFields = new TreeMap<String, String>();

    Tracker(String trackingId) {
        mFields.put("tid", trackingId);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d(TAG, "auto activity tracking " + enabled);
    }

    public void setSessionTimeout(long sessionTimeout) {
        Log.d(TAG, "session timeout " + sessionTimeout);
    }

    public void setScreenName(String screenName) {
        mFields.put("cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(mFields);
        hit.putAll(params);
        Log.d(TAG, "hit " + hit);
    }
}
