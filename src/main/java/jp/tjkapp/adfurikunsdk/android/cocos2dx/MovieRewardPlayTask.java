/*
 * Runs on the UI thread to play a reward movie. It creates the shared player on first use and
 * resumes it, then plays at once if the player is prepared. Otherwise it installs a prepare
 * listener that plays or reports failure later.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import android.app.Activity;

import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;

class MovieRewardPlayTask implements Runnable {
    private final String appId;
    private final Activity activity;

    MovieRewardPlayTask(String appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    public void run() {
        if (Module.movieReward == null) {
            Module.movieReward = new AdfurikunMovieReward(appId, activity);
        }
        Module.movieReward.onResume();
        if (Module.movieReward.isPrepared()) {
            Module.playMovieReward(appId);
        } else {
            Module.movieReward.setStateListener(new MovieRewardPrepareListener(appId));
        }
    }
}
