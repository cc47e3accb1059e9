/*
 * Bridges native Cocos2d-x game code to the ad SDK for interstitials, walls, reward movies and
 * banners. Each public entry point posts its work to the activity's UI thread, often through small
 * task classes, and SDK listeners report back through the native methods declared here. Shared
 * static state holds the interstitial id list, banner layouts keyed by view id, and one lazily
 * created reward player. The lifecycle methods onResume, onPause and onFinalize forward to that
 * state.
 */
package jp.tjkapp.adfurikunsdk.android.cocos2dx;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;
import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Module {
    private static final String TAG = "jp.tjkapp.adfurikunsdk.android.cocos2d.Module";

    /**
     * App ids in registration order. An interstitial is shown by its position here, so this list
     * must grow in step with the SDK settings. A duplicate id is appended again, and indexOf then
     * finds its first position.
     */
    static ArrayList<String> interstitials = new ArrayList<String>();
    /**
     * Banner layouts keyed by the caller's view id, filled by show and read by setVisibility,
     * onResume and onPause.
     */
    private static SparseArray<AdfurikunLayout> layouts = new SparseArray<AdfurikunLayout>();
    /**
     * One reward player shared by every app id. MovieRewardPlayTask creates it with the first id
     * shown, and it is reused after that.
     */
    static AdfurikunMovieReward movieReward = null;

    /**
     * Rounds dp times density to the nearest pixel for non-negative input. 50 dp at density 1.5
     * gives 75.5, truncated to 75; at density 2 it gives 100.
     */
    private static int convertDpToPixel(Activity activity, int dpValue) {
        return (int) (dpValue * getDeviceDensity() + 0.5f);
    }

    // Interstitial
    public static void registerSpotInterstitial(final String appId, final int frequency, final int first, final int displayCount) {
        // The append and the SDK setting both run on the UI thread, as the show task does. So a
        // registration requested before a show is in place when that show runs.
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitials.add(appId);
                AdfurikunIntersAd.addIntersAdSetting(activity, appId, "", frequency, displayCount, "", "");
            }
        });
    }

    public static void showInterstitial(String appId) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new InterstitialShowTask(activity, appId));
    }

    /**
     * Native callbacks. The interstitial and wall listeners call these directly, without posting
     * to the GL thread as the reward callbacks do.
     */
    public static native void onAdReadyCompleted(String adNetworkKey);
    public static native void onAdShowCompleted(String adNetworkKey);
    public static native void onAdCliclkCompleted(String adNetworkKey);
    public static native void onAdCloseCompleted(String adNetworkKey);
    public static native void onFailed(String adNetworkKey, String errorCode);

    // Wall
    public static void registerSpotWall(final String appId) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdfurikunWallAd.initializeWallAdSetting(activity, appId);
            }
        });
    }

    public static void showWall(String appId) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new WallShowTask(activity, appId));
    }

    // MovieReward
    public static void registerMovieReward(final String appId) {
    }

    public static void showMovieReward(String appId) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new MovieRewardPlayTask(appId, activity));
    }

    /**
     * Requires movieReward to exist already. Both callers reach this only after
     * MovieRewardPlayTask has created it.
     */
    static void playMovieReward(String appId) {
        // Each play gets a fresh listener tied to this app id, which reports the outcome and
        // reloads the player.
        movieReward.play(new MovieRewardActionListener(appId));
    }

    /**
     * The finished and failed callbacks are reached through Runnables posted with runOnGLThread.
     */
    public static native void nativeOnMovieRewardStartPlaying(String adNetworkKey);
    public static native void nativeOnMovieRewardFinishedPlaying(String adNetworkKey);
    public static native void nativeOnMovieRewardFailedPlaying(String adNetworkKey);

    // Banner
    public static void show(final String appId, final int adViewId, final int x, final int y, final int width, final int height, final float scale) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view id is also the banner key. No view means this is the first show for the
                // id, so the banner is built; otherwise it is repositioned and shown.
                ViewGroup adView = activity.findViewById(adViewId);
                if (adView == null) {
                    adView = new RelativeLayout(activity);
                    adView.setId(adViewId);
                    // x and y are dp offsets applied as padding in a wrap-content container laid
                    // over the activity content. Width and height are set only here, at creation.
                    adView.setPadding(convertDpToPixel(activity, x), convertDpToPixel(activity, y), 0, 0);
                    activity.addContentView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    AdfurikunLayout layout = new AdfurikunLayout(activity);
                    adView.addView(layout, new FrameLayout.LayoutParams(convertDpToPixel(activity, width), convertDpToPixel(activity, height)));
                    for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                        WebView wv = (WebView) layout.getChildAt(i);
                        if (wv != null) {
                            // Scale becomes a WebView initial-scale percentage passed through
                            // density: scale 1.5 gives ceil(150) = 150, which at density 2 becomes
                            // 300.
                            wv.setInitialScale(convertDpToPixel(activity, (int) Math.ceil(scale * 100.0f)));
                        }
                    }
                    layout.setAdfurikunAppKey(appId);
                    layout.startRotateAd();
                    // A new banner starts rotating but stays hidden until a later show or
                    // setVisibility(true) with the same id.
                    adView.setVisibility(View.INVISIBLE);
                    layouts.put(adViewId, layout);
                } else {
                    adView.setPadding(convertDpToPixel(activity, x), convertDpToPixel(activity, y), 0, 0);
                    adView.setVisibility(View.VISIBLE);
                    AdfurikunLayout adfurikunLayout = layouts.get(adViewId);
                    if (adfurikunLayout != null) {
                        adfurikunLayout.restartRotateAd();
                        for (int i = adfurikunLayout.getChildCount() - 1; i >= 0; i--) {
                            WebView wv = (WebView) adfurikunLayout.getChildAt(i);
                            if (wv != null) {
                                wv.setInitialScale(convertDpToPixel(activity, (int) Math.ceil(scale * 100.0f)));
                            }
                        }
                    }
                }
            }
        });
    }

    public static void setVisibility(final int adViewId, final boolean visible) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ids without a view are ignored. Rotation is stopped when the banner is hidden
                // and restarted when it is shown.
                ViewGroup adView = activity.findViewById(adViewId);
                if (adView != null) {
                    adView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    AdfurikunLayout layout = layouts.get(adViewId);
                    if (layout != null) {
                        if (visible) {
                            layout.restartRotateAd();
                        }else {
                            layout.stopRotateAd();
                        }
                    }
                }
            }
        });
    }

    public static void onResume() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards resume to every banner layout and, once it exists, to the reward
                // player.
                for(int ii = layouts.size() - 1; ii >= 0; ii--) {
                    layouts.valueAt(ii).onResume();
                }
                if (movieReward != null) {
                    movieReward.onResume();
                }
            }
        });
    }

    public static void onPause() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int ii = layouts.size() - 1; ii >= 0; ii--) {
                    layouts.valueAt(ii).onPause();
                }
                if (movieReward != null) {
                    movieReward.onPause();
                }
            }
        });
    }

    /**
     * Finalizes all interstitial and wall ads and destroys the reward player. Banners are left
     * alone, and movieReward stays set.
     */
    public static void onFinalize() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
                AdfurikunWallAd.adfurikunWallAdFinalizeAll();
                if (movieReward != null) {
                    movieReward.onDestroy();
                }
            }
        });
    }

    /**
     * Read from the current activity's default display on each call, so no value is cached.
     */
    public static float getDeviceDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        Cocos2dxHelper.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }
}
