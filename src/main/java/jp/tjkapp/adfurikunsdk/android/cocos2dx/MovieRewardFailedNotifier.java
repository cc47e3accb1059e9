/*
 * Runnable that tells native code a reward movie could not be prepared for its app id.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

class MovieRewardFailedNotifier implements Runnable {
    private final String appId;
    MovieRewardFailedNotifier(String appId) {
        this.appId = appId;
    }
    public void run() {
        Module.nativeOnMovieRewardFailedPlaying(appId);
    }
}
