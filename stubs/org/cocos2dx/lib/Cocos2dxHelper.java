/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the engine is not in this repository. It
 * keeps the running activity and the activity-result listeners; it has no GL thread, so work for
 * the GL thread is queued on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static final Set<OnActivityResultListener> sOnActivityResultListeners = new LinkedHashSet<OnActivityResultListener>();

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void addOnActivityResultListener(OnActivityResultListener listener) {
        sOnActivityResultListeners.add(listener);
    }

    public static Set<OnActivityResultListener> getOnActivityResultListeners() {
        return sOnActivityResultListeners;
    }
}
