/*
 * Stand-in for Google Analytics, which no registry here serves: no server is reached. It makes
 * the trackers whose hits are logged, and logs the local dispatch period it is given.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = GoogleAnalytics.class.getSimpleName();
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        Log.d(TAG, "local dispatch period " + dispatchPeriodInSeconds);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
