/*
 * Stand-in for the Adfurikun ad SDK's movie reward player: no ad network is reached. A preload
 * starts on resume or reload when nothing is prepared and succeeds on the main looper's next turn;
 * playing a prepared movie reports its start and finish at once.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdfurikunMovieReward {
    private static final String TAG = AdfurikunMovieReward.class.getSimpleName();

    public interface Inf_StateListener {
        void onStartPreload(MovieRewardData movieRewardData);

        void onPrepareSuccess(MovieRewardData movieRewardData);

        void onFailurePreload(MovieRewardData movieRewardData);
    }

    public interface Inf_ActionListener {
        void onStartPlaying(MovieRewardData movieRewardData);

        void onFinishedPlaying(MovieRewardData movieRewardData);

        void onFailedPlaying(MovieRewardData movieRewardData);
    }

    private final String mAppId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Inf_StateListener mStateListener;
    private boolean mPrepared;
    private boolean mLoading;

    public AdfurikunMovieReward(String appId, Activity activity) {
        mAppId = appId;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void setStateListener(Inf_StateListener listener) {
        mStateListener = listener;
    }

    public void play(Inf_ActionListener listener) {
        MovieRewardData data = new MovieRewardData();
        if (!mPrepared) {
            Log.d(TAG, "nothing prepared: " + mAppId);
            listener.onFailedPlaying(data);
            return;
        }
        mPrepared = false;
        Log.d(TAG, "played: " + mAppId);
        listener.onStartPlaying(data);
        listener.onFinishedPlaying(data);
    }

    public void reload() {
        preload();
    }

    public void onResume() {
        Log.d(TAG, "resumed: " + mAppId);
        preload();
    }

    public void onPause() {
        Log.d(TAG, "paused: " + mAppId);
    }

    public void onDestroy() {
        Log.d(TAG, "destroyed: " + mAppId);
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mLoading = false;
    }

    private void preload() {
        if (mPrepared || mLoading) return;
        mLoading = true;
        if (mStateListener != null) mStateListener.onStartPreload(new MovieRewardData());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mPrepared = true;
                Log.d(TAG, "prepared: " + mAppId);
                if (mStateListener != null) mStateListener.onPrepareSuccess(new MovieRewardData());
            }
        });
    }
}
