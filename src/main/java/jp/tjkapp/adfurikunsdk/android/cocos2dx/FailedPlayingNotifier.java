/*
 * Runnable that tells native code a reward movie failed to play for the given app id.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

class FailedPlayingNotifier implements Runnable {
    private final String appId;
    FailedPlayingNotifier(String appId) { this.appId = appId; }
    public void run() {
        Module.nativeOnMovieRewardFailedPlaying(appId);
    }
}
