/*
 * Stand-in for the goodAD SDK: no ad network is reached. It logs the interstitial it would show.
 */
package com.jalrenor.goodad;

import android.app.Activity;
import android.util.Log;

public class goodADSDK {
    private static final String TAG = goodADSDK.class.getSimpleName();

    public static void showInterstitial(Activity activity) {
        Log.d(TAG, "interstitial shown for " + activity.getClass().getName());
    }
}
