/*
 * Stand-in for the Adfurikun ad SDK's wall ads: no ad network is reached. Showing a wall that was
 * set up logs it and reports its close at once; otherwise it reports an error.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.util.Log;

public class AdfurikunWallAd {
    private static final String TAG = AdfurikunWallAd.class.getSimpleName();
    private static final int ERROR_NOT_SET_UP = 1;
    private static String sAppId;

    public static void initializeWallAdSetting(Activity activity, String appId) {
        sAppId = appId;
        Log.d(TAG, "set up: " + appId);
    }

    public static void showWallAd(Activity activity, OnAdfurikunWallAdFinishListener listener) {
        if (sAppId == null) {
            Log.d(TAG, "not set up");
            listener.onAdfurikunWallAdError(ERROR_NOT_SET_UP);
            return;
        }
        Log.d(TAG, "shown and closed: " + sAppId);
        listener.onAdfurikunWallAdClose();
    }

    public static void adfurikunWallAdFinalizeAll() {
        sAppId = null;
        Log.d(TAG, "finalized");
    }
}
