/*
 * Waits for the shared reward player to finish preparing after a show request. Either outcome
 * first removes this listener from the player. On success it then plays; on failure it pauses the
 * player and posts a failure notice to the GL thread.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.movieReward.MovieRewardData;

import org.cocos2dx.lib.Cocos2dxHelper;

class MovieRewardPrepareListener implements AdfurikunMovieReward.Inf_StateListener {
    private final String appId;

    MovieRewardPrepareListener(String appId) {
        this.appId = appId;
    }

    @Override
    public void onFailurePreload(MovieRewardData movieRewardData) {
        Module.movieReward.setStateListener(null);
        Module.movieReward.onPause();
        Cocos2dxHelper.runOnGLThread(new MovieRewardFailedNotifier(appId));
    }

    @Override
    public void onPrepareSuccess(MovieRewardData movieRewardData) {
        Module.movieReward.setStateListener(null);
        Module.playMovieReward(appId);
    }

    @Override
    public void onStartPreload(MovieRewardData movieRewardData) {
    }
}
