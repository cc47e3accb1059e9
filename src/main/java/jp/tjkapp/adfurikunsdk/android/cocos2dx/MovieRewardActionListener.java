/*
 * Receives playback results for one app id from the shared reward player. Failure and finish are
 * each posted to the GL thread for native code, and then the player is reloaded for the next play.
 * Start events are ignored.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.movieReward.MovieRewardData;

import org.cocos2dx.lib.Cocos2dxHelper;

class MovieRewardActionListener implements AdfurikunMovieReward.Inf_ActionListener {
    private final String appId;

    MovieRewardActionListener(String appId) {
        this.appId = appId;
    }

    @Override
    public void onFailedPlaying(MovieRewardData movieRewardData) {
        Cocos2dxHelper.runOnGLThread(new FailedPlayingNotifier(appId));
        Module.movieReward.reload();
    }

    @Override
    public void onFinishedPlaying(MovieRewardData movieRewardData) {
        Cocos2dxHelper.runOnGLThread(new FinishedPlayingNotifier(appId));
        Module.movieReward.reload();
    }

    @Override
    public void onStartPlaying(MovieRewardData movieRewardData) {
    }
}
