/*
 * Stand-in for the Adfurikun ad SDK's interstitials: no ad network is reached. Slots are kept in
 * the order they are added; showing one logs it and reports its close at once.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdfurikunIntersAd {
    private static final String TAG = AdfurikunIntersAd.class.getSimpleName();
    private static final int ERROR_NO_SLOT = 1;
    private static final List<String> sSlots = new ArrayList<String>();

    public static void addIntersAdSetting(Activity activity, String appId, String name, int frequency,
            int displayCount, String cancelText, String customText) {
        sSlots.add(appId);
        Log.d(TAG, "slot " + (sSlots.size() - 1) + ": " + appId + ", frequency " + frequency + ", display count " + displayCount);
    }

    public static void showIntersAd(Activity activity, int index, OnAdfurikunIntersAdFinishListener listener) {
        if (index < 0 || index >= sSlots.size()) {
            Log.d(TAG, "no slot at " + index);
            listener.onAdfurikunIntersAdError(index, ERROR_NO_SLOT);
            return;
        }
        Log.d(TAG, "shown and closed: slot " + index + ", " + sSlots.get(index));
        listener.onAdfurikunIntersAdClose(index);
    }

    public static void adfurikunIntersAdFinalizeAll() {
        sSlots.clear();
        Log.d(TAG, "finalized");
    }
}
