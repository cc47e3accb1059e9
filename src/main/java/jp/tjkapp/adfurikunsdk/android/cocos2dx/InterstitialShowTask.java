/*
 * Runnable that shows the interstitial for an app id on the UI thread. It finds the ad by its
 * position in Module.interstitials and reports outcomes through an InterstitialCloseListener.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import android.app.Activity;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

class InterstitialShowTask implements Runnable {
    private final Activity activity;
    private final String appId;

    InterstitialShowTask(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void run() {
        AdfurikunIntersAd.showIntersAd(activity, Module.interstitials.indexOf(appId), new InterstitialCloseListener(appId));
    }
}
