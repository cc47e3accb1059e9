/*
 * Stand-in for the Adfurikun ad SDK's banner layout: no ad network is reached. It holds one blank
 * WebView where the SDK would show its ads, and logs its state.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {
    private static final String TAG = AdfurikunLayout.class.getSimpleName();
    private String mAppKey;

    public AdfurikunLayout(Context context) {
        super(context);
        addView(new WebView(context));
    }

    public void setAdfurikunAppKey(String appKey) {
        mAppKey = appKey;
        Log.d(TAG, "app key " + appKey);
    }

    public void startRotateAd() {
        Log.d(TAG, "rotation started: " + mAppKey);
    }

    public void restartRotateAd() {
        Log.d(TAG, "rotation restarted: " + mAppKey);
    }

    public void stopRotateAd() {
        Log.d(TAG, "rotation stopped: " + mAppKey);
    }

    public void onResume() {
        Log.d(TAG, "resumed: " + mAppKey);
    }

    public void onPause() {
        Log.d(TAG, "paused: " + mAppKey);
    }
}
