/*
 * Relays interstitial results for one app id to native callbacks. A normal or custom close both
 * report completion, an error reports its code as a decimal string, and max-end and skip events
 * are dropped.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;

class InterstitialCloseListener implements OnAdfurikunIntersAdFinishListener {
    private final String appId;

    InterstitialCloseListener(String appId) {
        this.appId = appId;
    }
    public void onAdfurikunIntersAdClose(int index) {
        Module.onAdCloseCompleted(appId);
    }

    public void onAdfurikunIntersAdCustomClose(int index) {
        Module.onAdCloseCompleted(appId);
    }

    public void onAdfurikunIntersAdError(int index, int err) {
        Module.onFailed(appId, String.valueOf(err));
    }

    public void onAdfurikunIntersAdMaxEnd(int index) {
    }

    public void onAdfurikunIntersAdSkip(int index) {
    }
}
