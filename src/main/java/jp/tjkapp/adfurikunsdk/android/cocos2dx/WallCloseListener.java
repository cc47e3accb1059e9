/*
 * Relays wall ad results for one app id to native code. Closing reports completion, and an error
 * reports its code as a decimal string.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import jp.tjkapp.adfurikunsdk.OnAdfurikunWallAdFinishListener;

class WallCloseListener implements OnAdfurikunWallAdFinishListener {
    private final String appId;

    WallCloseListener(String appId) {
        this.appId = appId;
    }

    public void onAdfurikunWallAdClose() {
        Module.onAdCloseCompleted(appId);
    }

    public void onAdfurikunWallAdError(int err) {
        Module.onFailed(appId, String.valueOf(err));
    }
}
