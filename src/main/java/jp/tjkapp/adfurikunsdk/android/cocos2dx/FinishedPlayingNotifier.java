/*
 * Runnable that tells native code a reward movie finished playing, passing its app id.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

class FinishedPlayingNotifier implements Runnable {
    private final String appId;
    FinishedPlayingNotifier(String appId) { this.appId = appId; }
    public void run() {
        Module.nativeOnMovieRewardFinishedPlaying(appId);
    }
}
