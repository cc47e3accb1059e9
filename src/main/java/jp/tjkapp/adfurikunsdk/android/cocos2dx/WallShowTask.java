/*
 * Runnable that shows the wall ad on the UI thread. It reports the close or error through a
 * WallCloseListener for the app id.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import android.app.Activity;

import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;

class WallShowTask implements Runnable {
    private final Activity activity;
    private final String appId;

    WallShowTask(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void run() {
        AdfurikunWallAd.showWallAd(activity, new WallCloseListener(appId));
    }
}
