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

    /**
     * Plays at once if an ad is prepared. Otherwise it waits for the preload result through
     * MovieRewardPrepareListener.
     */
    public void run() {
        if (Module.movieRewards == null) {
            Module.movieRewards = new AdfurikunMovieReward(appId, activity);
        }
        // Resumed before checking readiness. The preload-failure path pauses it again.
        Module.movieRewards.onResume();
        if (Module.movieRewards.isPrepared()) {
            Module.playMovieReward(appId);
        } else {
            Module.movieRewards.setStateListener(new MovieRewardPrepareListener(appId));
        }
    }
}
